package unnamed;

/** The chat whose messages are being selected, if any. */
public final class MultiSelectManager {
    private static final MultiSelectManager INSTANCE = new MultiSelectManager();
    private String chatId;

    public static MultiSelectManager getInstance() {
        return INSTANCE;
    }

    public void start(String chatId, String chatName, String chatAvatar, boolean selecting) {
        this.chatId = selecting ? chatId : null;
    }
}
