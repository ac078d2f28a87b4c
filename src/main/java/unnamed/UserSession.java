package unnamed;

/** The current user's uid under the name its callers use (see {@link SettingsManager#getUserUid()}). */
public final class UserSession {
    private UserSession() {
    }

    public static String getCurrentUserId() {
        return SettingsManager.getInstance().getUserUid();
    }
}
