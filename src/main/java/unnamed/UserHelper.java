package unnamed;

/** The current user's uid under the name its callers use (see {@link SettingsManager#getUserUid()}). */
public final class UserHelper {
    private UserHelper() {
    }

    public static String getUserUid() {
        return SettingsManager.getInstance().getUserUid();
    }
}
