package unnamed;

/** Who is online. The socket that reported presence is replaced by polling in this build, so nobody shows online. */
public final class OnlineManager {
    private static final OnlineManager INSTANCE = new OnlineManager();

    public static OnlineManager getInstance() {
        return INSTANCE;
    }

    public boolean isOnline(String uid) {
        return false;
    }
}
