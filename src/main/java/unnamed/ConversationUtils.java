package unnamed;

import com.zenlezo.imsdk.db.greendao.ConversationEntity;

/** Stores a changed conversation and tells its listeners (ConversationManager.update). */
public final class ConversationUtils {
    private ConversationUtils() {
    }

    public static void updateConversation(ConversationEntity conversation) {
        ConversationManager.getInstance().update(conversation);
    }
}
