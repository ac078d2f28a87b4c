/*
 * Shows short toasts from the application context, so callers need no Activity. Each text or
 * resource variant ends in show(CharSequence).
 */
package unnamed;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/** Short toasts. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        // getText keeps any styling carried by the string resource.
        show(Utils.getApp().getText(resId));
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }
}
