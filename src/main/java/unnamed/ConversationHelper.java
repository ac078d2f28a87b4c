/*
 * Passes a changed conversation to ConversationUtils, which ignores null and otherwise stores it
 * and posts it on the event bus.
 */
package unnamed;

import com.zenlezo.imsdk.db.greendao.ConversationEntity;

/** Another name for ConversationUtils.updateConversation. */
public final class ConversationHelper {
    private ConversationHelper() {
    }

    public static void notifyChanged(ConversationEntity conversation) {
        ConversationUtils.updateConversation(conversation);
    }
}
