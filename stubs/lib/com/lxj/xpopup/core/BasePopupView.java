// Stand-in for XPopup's BasePopupView (XPopup is not served): a view that inflates getImplLayoutId() into
// itself, calls onCreate() once, and is shown in a plain Dialog until dismiss().
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private boolean created;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The popup's own layout; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Where the dialog window sits. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setOnDismissListener(d -> onDismiss());
        }
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(getPopupGravity());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!hasShadowBg) {
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
        onShow();
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            dialog.dismiss();
        }
    }

    /**
     * XPopup runs after only once the popup has finished dismissing. This stub runs it straight
     * after dismiss(), even when nothing was showing.
     */
    public void dismissWith(Runnable after) {
        dismiss();
        if (after != null) {
            after.run();
        }
    }
}
