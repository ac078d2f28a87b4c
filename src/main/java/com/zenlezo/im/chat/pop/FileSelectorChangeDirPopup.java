/*
 * An attached popup with a single option. Tapping it dismisses the popup and calls
 * onOpenSystemPicker. Every dismissal, that one included, calls onClose.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.zenlezo.im.chat.R;

/** Under the file picker's header: open the system's file picker instead. */
public class FileSelectorChangeDirPopup extends AttachPopupView {
    private OnChangeDirListener listener;

    public FileSelectorChangeDirPopup(@NonNull Context context) {
        super(context);
    }

    public void setListener(OnChangeDirListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_file_selector_dir;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_system_picker).setOnClickListener(v -> {
            dismiss();
            listener.onOpenSystemPicker();
        });
    }

    @Override
    protected void onDismiss() {
        // listener is called without a null check here and on the option tap, so setListener must
        // come before the popup is shown.
        listener.onClose();
    }

    public interface OnChangeDirListener {
        void onOpenSystemPicker();

        void onClose();
    }
}
