package unnamed;

/** The current user's uid under the name its callers use (see {@link SettingsManager#getUserUid()}). */
public final class CurrentUser {
    private CurrentUser() {
    }

    public static String getUid() {
        return SettingsManager.getInstance().getUserUid();
    }
}
