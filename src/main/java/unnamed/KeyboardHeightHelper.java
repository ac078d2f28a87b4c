/*
 * Watches the content view's global layout changes and compares the window's visible frame with
 * the decor view's height; the gap is taken as the keyboard height. The listener hears only when
 * the shown state flips, not each time the height changes. release() detaches the layout listener
 * and must be called when the screen goes away.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

/** Reports the soft keyboard showing or hiding, with its height, from the window's layout changes. */
public class KeyboardHeightHelper {
    private final AppCompatActivity activity;
    private final View contentView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private KeyboardChangeListener listener;
    private boolean shown;

    public KeyboardHeightHelper(AppCompatActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        layoutListener = () -> {
            View decor = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            // The part of the decor below the visible frame. For example, a 2000 px decor with a
            // visible bottom of 1200 gives 800. The value is clamped so it is never negative.
            int height = Math.max(0, decor.getHeight() - visible.bottom);
            boolean nowShown = height > 0;
            // The state is recorded only while a listener is set, so the first layout after
            // setting one reports a keyboard that was already showing.
            if (nowShown != shown && listener != null) {
                shown = nowShown;
                // The listener's own offset is added to the measured height before it is passed
                // on.
                listener.onKeyboardChange(nowShown, height + listener.getHeightOffset());
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setKeyboardChangeListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    public void release() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public interface KeyboardChangeListener {
        void onKeyboardChange(boolean keyboardShown, int keyboardHeight);

        int getHeightOffset();
    }
}
