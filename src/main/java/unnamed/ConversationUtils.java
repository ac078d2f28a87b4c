package unnamed;

import com.zenlezo.imsdk.db.greendao.ConversationEntity;

/** Stores a changed conversation and tells its listeners (ConversationManager.update); null (no local conversation) is left alone. */
public final class ConversationUtils {
    private ConversationUtils() {
    }

    public static void updateConversation(ConversationEntity conversation) {
        if (conversation != null) {
            ConversationManager.getInstance().update(conversation);
        }
    }
}
