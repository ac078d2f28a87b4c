package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.KeyboardUtils;

/** Keyboard state (the name is the callers'). */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return KeyboardUtils.isSoftInputVisible(activity);
    }
}
