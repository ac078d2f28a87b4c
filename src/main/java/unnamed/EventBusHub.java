package unnamed;

import androidx.lifecycle.MutableLiveData;

/** Another name for {@link EventBus} (the same store); get is its with. */
public class EventBusHub extends EventBus {
    private static final EventBusHub INSTANCE = new EventBusHub();

    public static EventBusHub getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Object> get(String key) {
        return with(key);
    }
}
