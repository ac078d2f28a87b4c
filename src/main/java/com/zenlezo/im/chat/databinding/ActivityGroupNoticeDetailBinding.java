/*
 * Holds the group notice detail screen's views: btModify and btDelete, a tvTop text, a name text
 * with an avatar image, the content text and the time text. The constructor looks each one up once
 * by id. inflate and bind both reach the constructor, and getRoot returns the view it was built
 * on.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupNoticeDetailBinding implements ViewBinding {
    private final View rootView;
    /**
     * btModify and btDelete are TextViews, not Buttons, so the layout must hold TextViews or
     * subclasses under those ids.
     */
    public final TextView btModify;
    public final TextView btDelete;
    public final TextView tvTop;
    public final TextView tvName;
    public final TextView tvContent;
    public final TextView tvTime;
    public final ImageView ivAvatar;

    /**
     * A missing id leaves its field null, since no lookup is checked.
     */
    private ActivityGroupNoticeDetailBinding(View rootView) {
        this.rootView = rootView;
        btModify = rootView.findViewById(R.id.bt_modify);
        btDelete = rootView.findViewById(R.id.bt_delete);
        tvTop = rootView.findViewById(R.id.tv_top);
        tvName = rootView.findViewById(R.id.tv_name);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvTime = rootView.findViewById(R.id.tv_time);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupNoticeDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupNoticeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the lookups run over the parent's whole tree.
        return bind(inflater.inflate(R.layout.activity_group_notice_detail, parent, attachToParent));
    }

    public static ActivityGroupNoticeDetailBinding bind(View view) {
        return new ActivityGroupNoticeDetailBinding(view);
    }
}
