/*
 * Callbacks for the conversation list: the first load split into pinned and other entries, single
 * updates, batch changes, deletions, removals of a type, and an empty list.
 */
package unnamed;

import com.zenlezo.imsdk.db.greendao.ConversationEntity;

import java.util.List;

/** Hears the conversation list: loaded (pinned ones in top), and later changes. */
public interface ConversationListener {
    void onLoaded(int type, List<ConversationEntity> top, List<ConversationEntity> normal);

    void onUpdated(ConversationEntity entity);

    void onChanged(List<ConversationEntity> chat, List<ConversationEntity> conversation, boolean isShow, boolean isDefault);

    void onDeleted(List<ConversationEntity> remove, boolean isShow, boolean isDefault);

    void onRemoved(int type, List<ConversationEntity> removed);

    void onEmpty();
}
