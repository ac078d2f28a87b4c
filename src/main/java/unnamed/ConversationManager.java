package unnamed;

import com.google.gson.reflect.TypeToken;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The current user's conversations held locally, by chat id; a change is posted on the event bus. */
public class ConversationManager {
    public static final String EVENT_CHANGED = "conversation_changed";
    private static final ConversationManager INSTANCE = new ConversationManager();

    private final Map<String, ConversationEntity> conversations = new LinkedHashMap<>();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public synchronized ConversationEntity getConversation(String chatId) {
        return conversations.get(chatId);
    }

    public synchronized List<ConversationEntity> getConversations() {
        return new ArrayList<>(conversations.values());
    }

    /** Loads the current user's conversations from the server (pinned first, then the latest) in place of these. */
    public void refresh() {
        refresh(null);
    }

    /** As {@link #refresh()}, then done (may be null) runs on the main thread, whether or not the load worked. */
    public void refresh(Runnable done) {
        HttpHelper.call("/conversation/list", new HashMap<>(), new TypeToken<List<ConversationEntity>>() { }.getType(),
                (List<ConversationEntity> list, Exception error) -> {
                    if (list != null) {
                        setConversations(list);
                    }
                    if (done != null) {
                        done.run();
                    }
                });
    }

    /** Replaces all conversations with the server's list. */
    public synchronized void setConversations(List<ConversationEntity> list) {
        conversations.clear();
        for (ConversationEntity conversation : list) {
            conversations.put(conversation.getPeerUid(), conversation);
        }
        EventBus.getInstance().with(EVENT_CHANGED).postValue(null);
    }

    public synchronized void update(ConversationEntity conversation) {
        conversations.put(conversation.getPeerUid(), conversation);
        EventBus.getInstance().with(EVENT_CHANGED).postValue(conversation);
    }

    public synchronized void remove(String chatId) {
        if (conversations.remove(chatId) != null) {
            EventBus.getInstance().with(EVENT_CHANGED).postValue(null);
        }
    }

    public synchronized void setDnd(String chatId, boolean dnd) {
        ConversationEntity conversation = conversations.get(chatId);
        if (conversation != null) {
            conversation.setDnd(dnd);
            update(conversation);
        }
    }

    public synchronized void setPinnedTime(String chatId, long pinnedTime) {
        ConversationEntity conversation = conversations.get(chatId);
        if (conversation != null) {
            conversation.setPinnedTime(pinnedTime);
            update(conversation);
        }
    }
}
