package unnamed;

import android.content.Intent;

/** Another name for {@link RouteUtils}. */
public class IntentHelper extends RouteUtils {
    public static Intent create(String className) {
        return createIntent(className);
    }
}
