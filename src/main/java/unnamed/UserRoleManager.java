package unnamed;

/** VersionConfig under the name the one-to-one settings use: the build's variant decides which role name shows. */
public final class UserRoleManager {
    private static final UserRoleManager INSTANCE = new UserRoleManager();

    public static UserRoleManager getInstance() {
        return INSTANCE;
    }

    public int getType() {
        return VersionConfig.getInstance().getVersionType();
    }
}
