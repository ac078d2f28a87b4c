package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/** Builds an explicit Intent for an activity of this app named by its class name. */
public class RouteUtils {
    public static Intent createIntent(String className) {
        return new Intent().setClassName(Utils.getApp().getPackageName(), className);
    }
}
