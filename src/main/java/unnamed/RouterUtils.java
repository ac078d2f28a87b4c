package unnamed;

import android.content.Intent;

/** Another name for {@link IntentHelper}. */
public final class RouterUtils {
    private RouterUtils() {
    }

    public static Intent createIntent(String className) {
        return IntentHelper.create(className);
    }
}
