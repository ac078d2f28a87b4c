/*
 * A centred popup whose layout resource supplies the title, content, cancel and confirm views. The
 * constructors only store the texts, and onCreate binds them into the inflated layout. The confirm
 * listener is read when confirm is tapped, not when the popup is built, so it can be set after the
 * popup is created.
 */
package com.zenlezo.base.view.custom;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import free.nqsgjplx.s14skiezek.R;

/** A confirm popup: title, content, cancel and a (blue, right-hand) confirm button. */
public class CustomRightBluePopup extends CenterPopupView {
    private final String title;
    private final String content;
    private final String confirmText;
    private OnConfirmClickListener listener;

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public CustomRightBluePopup(@NonNull Context context, String title, String content) {
        this(context, null, title, content);
    }

    /** confirmText: the confirm button's label (null: the default one). */
    public CustomRightBluePopup(@NonNull Context context, String confirmText, String title, String content) {
        super(context);
        this.confirmText = confirmText;
        this.title = title;
        this.content = content;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_right_blue;
    }

    @Override
    protected void onCreate() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line above the
        // content.
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // When confirmText is null the label from the layout stays on the button.
        if (confirmText != null) {
            ((TextView) findViewById(R.id.tv_confirm)).setText(confirmText);
        }
        // Cancel only dismisses. Confirm hands its callback to dismissWith, so the listener runs
        // as part of closing; with no listener set, confirm just closes like cancel.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissWith(() -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
        }));
    }
}
