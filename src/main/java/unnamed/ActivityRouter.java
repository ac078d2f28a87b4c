package unnamed;

import android.content.Intent;

/** Another name for {@link IntentHelper}. */
public final class ActivityRouter {
    private ActivityRouter() {
    }

    public static Intent intentOf(String className) {
        return IntentHelper.create(className);
    }

    public static Intent createIntent(String className) {
        return IntentHelper.create(className);
    }
}
