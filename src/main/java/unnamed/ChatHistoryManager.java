package unnamed;

/** Listener types of the chat history operations. */
public final class ChatHistoryManager {
    private ChatHistoryManager() {
    }

    /** Whether clearing a history succeeded; the one-to-one screen's name for {@link ChatOperations.ResultListener}. */
    public interface ClearListener {
        void onClearResult(boolean success);
    }
}
