/*
 * Answers online checks by asking the shared OnlineStatusManager, so both read the same set of
 * online uids.
 */
package unnamed;

/** Another name for {@link OnlineStatusManager}. */
public final class OnlineManager {
    private static final OnlineManager INSTANCE = new OnlineManager();

    public static OnlineManager getInstance() {
        return INSTANCE;
    }

    public boolean isOnline(String uid) {
        return OnlineStatusManager.getInstance().isOnline(uid);
    }
}
