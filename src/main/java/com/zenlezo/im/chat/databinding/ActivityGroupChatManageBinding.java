/*
 * Gives typed access to the group management screen's two looked-up views: the LinearLayout
 * flagList and the TextView groupSetManagerLayout. Both are found once by id when bind wraps the
 * inflated layout.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

public final class ActivityGroupChatManageBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout flagList;
    /**
     * Despite the Layout suffix in its name, this field is typed TextView, so the layout must have
     * a TextView or a subclass under that id.
     */
    public final TextView groupSetManagerLayout;

    private ActivityGroupChatManageBinding(View rootView) {
        this.rootView = rootView;
        flagList = rootView.findViewById(R.id.flag_list);
        groupSetManagerLayout = rootView.findViewById(R.id.group_set_manager_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupChatManageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupChatManageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates activity_group_chat_manage. When attaching, the root that bind receives is the
        // parent.
        return bind(inflater.inflate(R.layout.activity_group_chat_manage, parent, attachToParent));
    }

    public static ActivityGroupChatManageBinding bind(View view) {
        return new ActivityGroupChatManageBinding(view);
    }
}
