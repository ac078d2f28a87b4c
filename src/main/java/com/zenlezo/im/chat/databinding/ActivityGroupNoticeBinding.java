/*
 * Binds the group notice input screen, whose only looked-up view is the noticeInput EditText.
 * inflate builds activity_group_notice and bind wraps it; getRoot returns the root stored at
 * construction.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupNoticeBinding implements ViewBinding {
    private final View rootView;
    public final EditText noticeInput;

    /**
     * noticeInput is null when the bound view has no notice_input id; bind does not check for it.
     */
    private ActivityGroupNoticeBinding(View rootView) {
        this.rootView = rootView;
        noticeInput = rootView.findViewById(R.id.notice_input);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupNoticeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_group_notice, parent, attachToParent));
    }

    public static ActivityGroupNoticeBinding bind(View view) {
        return new ActivityGroupNoticeBinding(view);
    }
}
