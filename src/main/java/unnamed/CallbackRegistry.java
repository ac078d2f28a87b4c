package unnamed;

import android.util.SparseArray;

/** Row listeners by view type, registered once by the first holder of that type. */
public final class CallbackRegistry {
    private static final SparseArray<Object> LISTENERS = new SparseArray<>();

    private CallbackRegistry() {
    }

    public static boolean isRegistered(int viewType) {
        return LISTENERS.get(viewType) != null;
    }

    public static void register(int viewType, Object listener) {
        LISTENERS.put(viewType, listener);
    }
}
