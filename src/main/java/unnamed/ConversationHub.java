package unnamed;

/** The conversation service: the current user's settings per chat. */
public final class ConversationHub {
    private static final ConversationHub INSTANCE = new ConversationHub();

    public static ConversationHub getInstance() {
        return INSTANCE;
    }

    public ConversationHub getConversationService() {
        return this;
    }

    /** Saves a chat setting of the current user (type 1: pay password for the chat's envelopes). */
    public void updateChatSetting(int type, boolean on, String chatId, String chatType) {
        SettingsManager.getInstance().prefs().edit().putBoolean("chat_setting_" + type + "_" + chatId, on).apply();
    }
}
