/*
 * Binds an already inflated notice row and has no inflate methods of its own. bind casts the view
 * to LinearLayout, which serves both as the root and as chatGroupNoticeLayout. The notice text is
 * looked up inside that row.
 */
package com.zenlezo.im.chat.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

/** The group settings' notice row (layout_chat_group_notice); its root is the clickable row. */
public final class LayoutChatGroupNoticeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout chatGroupNoticeLayout;
    public final TextView groupNotice;

    private LayoutChatGroupNoticeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        chatGroupNoticeLayout = rootView;
        groupNotice = rootView.findViewById(R.id.group_notice);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutChatGroupNoticeBinding bind(View view) {
        // The cast throws ClassCastException when the given view is not a LinearLayout.
        return new LayoutChatGroupNoticeBinding((LinearLayout) view);
    }
}
