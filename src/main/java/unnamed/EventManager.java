/*
 * Keeps recommendation listeners in a copy-on-write list, so one can be added or removed while the
 * list is being read, and posts each sent message on a shared event bus key.
 */
package unnamed;

import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's event hub: recommendation listeners, and outgoing messages posted on the event bus (key "message_sent"). */
public final class EventManager {
    public static final String MESSAGE_SENT = "message_sent";
    private static final EventManager INSTANCE = new EventManager();
    private final List<RecommendSendListener> listeners = new CopyOnWriteArrayList<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void register(RecommendSendListener listener) {
        listeners.add(listener);
    }

    public void unregister(RecommendSendListener listener) {
        listeners.remove(listener);
    }

    public void post(MsgBean msg) {
        // postValue delivers on the main thread to observers of this key under any bus name;
        // several posts before delivery collapse into the last.
        EventBus.getInstance().with(MESSAGE_SENT).postValue(msg);
    }
}
