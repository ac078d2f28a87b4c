/*
 * Exposes the group info screen's name text, avatar image and two LinearLayouts,
 * groupInfoAvatarLayout and groupInfoNameLayout, as final fields set by id lookups in the
 * constructor. inflate builds activity_group_info and hands the root to bind. Any caller that
 * already holds a view can also call bind directly.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupInfoBinding implements ViewBinding {
    private final View rootView;
    public final TextView groupName;
    public final ImageView groupInfoAvatar;
    public final LinearLayout groupInfoAvatarLayout;
    public final LinearLayout groupInfoNameLayout;

    /**
     * No lookup is checked. If the view passed to bind lacks these ids, the fields are left null
     * and nothing fails here.
     */
    private ActivityGroupInfoBinding(View rootView) {
        this.rootView = rootView;
        groupName = rootView.findViewById(R.id.group_name);
        groupInfoAvatar = rootView.findViewById(R.id.group_info_avatar);
        groupInfoAvatarLayout = rootView.findViewById(R.id.group_info_avatar_layout);
        groupInfoNameLayout = rootView.findViewById(R.id.group_info_name_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_group_info, parent, attachToParent));
    }

    public static ActivityGroupInfoBinding bind(View view) {
        return new ActivityGroupInfoBinding(view);
    }
}
