package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.view.ChatBottomBar;

import unnamed.RefreshView;

public final class ActivityChatBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout chatContent;
    public final RefreshView chatRefresh;
    public final RecyclerView chatRv;
    public final ChatBottomBar chatBottomBar;

    private ActivityChatBinding(View rootView) {
        this.rootView = rootView;
        chatContent = rootView.findViewById(R.id.chat_content);
        chatRefresh = rootView.findViewById(R.id.chat_refresh);
        chatRv = rootView.findViewById(R.id.chat_rv);
        chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_chat, parent, attachToParent));
    }

    public static ActivityChatBinding bind(View view) {
        return new ActivityChatBinding(view);
    }
}
