package unnamed;

import android.content.Intent;

/** Another name for {@link RouteUtils}. */
public class ActivityRouter extends RouteUtils {
    public static Intent intentOf(String className) {
        return createIntent(className);
    }
}
