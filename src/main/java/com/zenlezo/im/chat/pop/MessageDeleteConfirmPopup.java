/*
 * A centre popup with cancel and confirm buttons; both dismiss, and only confirm calls the
 * listener, always with true.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zenlezo.im.chat.R;

/** Asks before deleting messages; confirm reports true, cancel closes. */
public class MessageDeleteConfirmPopup extends CenterPopupView {
    private ConfirmListener listener;

    public MessageDeleteConfirmPopup(@NonNull Context context, boolean single) {
        super(context);
    }

    /**
     * May be set before or after onCreate, since the confirm handler reads the field only when it
     * is clicked.
     */
    public void setOnConfirmClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_delete_confirm;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            // The listener is optional; without one, confirm just closes the popup.
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm(boolean delete);
    }
}
