/*
 * Holds direct references to the chat screen's views so code can reach them without repeated
 * lookups. The constructor looks each one up once by id under the given root. inflate builds
 * activity_chat and passes it to bind, and bind also wraps a view that already exists. The views
 * include the message list inside its pull-to-refresh container, the bottom input bar, a closable
 * group-notice strip, a call panel, and a multi-select bar with forward, merge and delete buttons.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.view.CallPanelView;
import com.zenlezo.im.chat.view.ChatBottomBar;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityChatBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout chatContent;
    public final SmartRefreshLayout chatRefresh;
    public final RecyclerView chatRv;
    public final ChatBottomBar chatBottomBar;
    public final ViewGroup areaGroupNotice;
    public final TextView tvGroupNotice;
    public final View btGroupNoticeClose;
    public final CallPanelView areaCallPanel;
    public final View areaMultiSelect;
    public final View btMultiForward;
    public final View btMultiMerge;
    public final View btMultiDelete;

    /**
     * Each lookup searches the whole tree under rootView. A field is null if that tree has no view
     * with its id. If the view found has a different class from the field's type, the assignment
     * throws ClassCastException here.
     */
    private ActivityChatBinding(View rootView) {
        this.rootView = rootView;
        chatContent = rootView.findViewById(R.id.chat_content);
        chatRefresh = rootView.findViewById(R.id.chat_refresh);
        chatRv = rootView.findViewById(R.id.chat_rv);
        chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
        areaGroupNotice = rootView.findViewById(R.id.area_group_notice);
        tvGroupNotice = rootView.findViewById(R.id.tv_group_notice);
        btGroupNoticeClose = rootView.findViewById(R.id.bt_group_notice_close);
        areaCallPanel = rootView.findViewById(R.id.area_call_panel);
        areaMultiSelect = rootView.findViewById(R.id.area_multi_select);
        btMultiForward = rootView.findViewById(R.id.bt_multi_forward);
        btMultiMerge = rootView.findViewById(R.id.bt_multi_merge);
        btMultiDelete = rootView.findViewById(R.id.bt_multi_delete);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, the inflated root comes back unattached, so the caller
        // must add getRoot() itself, for example with setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_chat, parent, attachToParent));
    }

    public static ActivityChatBinding bind(View view) {
        return new ActivityChatBinding(view);
    }
}
