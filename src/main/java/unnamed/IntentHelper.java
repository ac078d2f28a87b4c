package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/** An intent for a screen named by its class (screens of other modules are reached by name). */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static Intent create(String className) {
        return new Intent().setClassName(Utils.getApp(), className);
    }
}
