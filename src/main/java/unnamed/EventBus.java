package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by key, as LiveData (an observer gets the latest value, then each new one). One store
 * serves every bus name (DataBus, MessageBus, LiveDataBus, EventBusHub), so a key posted under one name
 * reaches observers of the others.
 */
public class EventBus {
    private static final Map<String, MutableLiveData<Object>> STORE = new HashMap<>();
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> data = STORE.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            STORE.put(key, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
