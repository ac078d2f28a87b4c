/*
 * A centre popup whose text and confirm button depend on partialFailure. With it, the popup shows
 * the some-failed text and a visible confirm. Without it, it shows the all-failed text and hides
 * confirm, leaving remove and details.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zenlezo.im.chat.R;

/** Some (or all) chosen chats refuse: show details, remove them, or (when some accept) send to the others. */
public class MessageForwardErrorPopup extends CenterPopupView {
    private final boolean partialFailure;
    private Listener listener;

    public MessageForwardErrorPopup(@NonNull Context context, boolean partialFailure) {
        super(context);
        this.partialFailure = partialFailure;
    }

    public void setOnConfirmClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_forward_error;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_content)).setText(partialFailure ? R.string.chat_forward_error_some : R.string.chat_forward_error_all);
        findViewById(R.id.btn_confirm).setVisibility(partialFailure ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_remove).setOnClickListener(v -> {
            dismiss();
            // None of the buttons checks listener for null, so setOnConfirmClickListener must be
            // called before the popup is shown.
            listener.onRemoveFailed();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            listener.onConfirmClick();
        });
        // Details reports onCancelClick but does not dismiss, so the popup stays open.
        findViewById(R.id.btn_details).setOnClickListener(v -> listener.onCancelClick());
    }

    public interface Listener {
        void onRemoveFailed();

        void onConfirmClick();

        void onCancelClick();
    }
}
