/*
 * Binds the group nickname screen's title text, nickname input and count text to fields. inflate
 * creates the layout, and bind runs the id lookups over the given root.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupNickBinding implements ViewBinding {
    private final View rootView;
    public final TextView noticeTitle;
    public final EditText nicknameInput;
    public final TextView noticeCount;

    private ActivityGroupNickBinding(View rootView) {
        this.rootView = rootView;
        noticeTitle = rootView.findViewById(R.id.notice_title);
        nicknameInput = rootView.findViewById(R.id.nickname_input);
        noticeCount = rootView.findViewById(R.id.notice_count);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupNickBinding inflate(LayoutInflater inflater) {
        // There is no parent, so the inflated root comes back unattached.
        return inflate(inflater, null, false);
    }

    public static ActivityGroupNickBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true and parent is non-null, the root is the parent itself,
        // because that is what LayoutInflater.inflate returns in that case.
        return bind(inflater.inflate(R.layout.activity_group_nick, parent, attachToParent));
    }

    public static ActivityGroupNickBinding bind(View view) {
        return new ActivityGroupNickBinding(view);
    }
}
