/*
 * A bottom menu: the forward and open rows dismiss the popup through dismissWith, with the
 * matching listener call as the action, while cancel only dismisses.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.zenlezo.im.chat.R;

/** The file screen's bottom menu: forward to contacts, open, cancel. */
public class FileDetailActionPop extends BottomPopupView {
    private ActionListener listener;

    public FileDetailActionPop(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns this so the listener can be set in the same expression that builds the popup.
     */
    public FileDetailActionPop setActionListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_file_detail_action;
    }

    @Override
    protected void onCreate() {
        // The method reference reads listener when the row is clicked, so setActionListener must
        // have been called by then.
        findViewById(R.id.tv_forward).setOnClickListener(v -> dismissWith(listener::openContacts));
        findViewById(R.id.tv_open).setOnClickListener(v -> dismissWith(listener::onOpen));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public interface ActionListener {
        void openContacts();

        void onOpen();
    }
}
