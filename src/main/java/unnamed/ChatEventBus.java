package unnamed;

/** Tells the open group chat to reload its messages, or to drop those of some senders. */
public final class ChatEventBus {
    private static final ChatEventBus INSTANCE = new ChatEventBus();
    private RefreshListener refreshListener;
    private DeleteListener deleteListener;

    public interface RefreshListener {
        void onRefresh();
    }

    public interface DeleteListener {
        void onDelete(String[] uids);
    }

    public static ChatEventBus getInstance() {
        return INSTANCE;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }
}
