package unnamed;

/** Listener types of the chat operations. */
public final class ChatOperations {
    private ChatOperations() {
    }

    /** Whether an operation (clearing a history) succeeded. */
    public interface ResultListener {
        void onResult(boolean success);
    }
}
