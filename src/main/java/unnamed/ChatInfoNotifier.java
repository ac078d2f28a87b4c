package unnamed;

/** Where an open chat reports its kind (2 group), state and member count; nobody listens in this build. */
public final class ChatInfoNotifier {
    private static final ChatInfoNotifier INSTANCE = new ChatInfoNotifier();
    private ChatInfoListener listener = (type, open, chatId, memberCount) -> { };

    public interface ChatInfoListener {
        void onChatInfo(int type, boolean open, String chatId, String memberCount);
    }

    public static ChatInfoNotifier getInstance() {
        return INSTANCE;
    }

    public ChatInfoListener getListener() {
        return listener;
    }
}
