package unnamed;

/** The build's product variant; 0 is the plain one. */
public final class VersionConfig {
    private static final VersionConfig INSTANCE = new VersionConfig();

    public static VersionConfig getInstance() {
        return INSTANCE;
    }

    public int getVersionType() {
        return 0;
    }
}
