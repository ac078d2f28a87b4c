/*
 * Every method forwards to ToastUtils.show, so each toast is short and shown from the application
 * context. Text and resource-id overloads stay separate.
 */
package unnamed;

/** Another name for {@link ToastUtils}. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        ToastUtils.show(text);
    }

    public static void showText(String text) {
        ToastUtils.show(text);
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }

    public static void showToast(CharSequence text) {
        ToastUtils.show(text);
    }

    public static void showToast(int resId) {
        ToastUtils.show(resId);
    }
}
