/*
 * Gives typed access to the views of the activity_single_chat_manage layout: name and role text,
 * an avatar, a create-group icon, the info row, a history entry, two rows that each hold a
 * SwitchButton, a divider, and the delete-history and complaint entries. The inflate methods
 * inflate the layout and pass the result to bind. The private constructor keeps the root and looks
 * up every view by id once, so views added to the tree later are not picked up.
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

import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;

public final class ActivitySingleChatManageBinding implements ViewBinding {
    private final View rootView;
    public final TextView chatManageNameTv;
    public final ImageView singleManageAvatar;
    public final TextView tvRoleName;
    public final ImageView chatManagerCreateGroupIv;
    public final LinearLayout singleManageInfoLayout;
    public final TextView chatHistoryTv;
    public final LinearLayout singleChatManagerUpTop;
    public final SwitchButton singleTopSwitch;
    public final View divider;
    public final LinearLayout singleChatManagerNoPromtLayout;
    public final SwitchButton singleNoPromt;
    public final TextView chatDeleteHistoryTv;
    public final TextView chatComplaintTv;

    private ActivitySingleChatManageBinding(View rootView) {
        this.rootView = rootView;
        chatManageNameTv = rootView.findViewById(R.id.chat_manage_name_tv);
        singleManageAvatar = rootView.findViewById(R.id.single_manage_avatar);
        tvRoleName = rootView.findViewById(R.id.tv_role_name);
        chatManagerCreateGroupIv = rootView.findViewById(R.id.chat_manager_create_group_iv);
        singleManageInfoLayout = rootView.findViewById(R.id.single_manage_info_layout);
        chatHistoryTv = rootView.findViewById(R.id.chat_history_tv);
        singleChatManagerUpTop = rootView.findViewById(R.id.single_chat_manager_up_top);
        // The views with these ids must be SwitchButton instances or subclasses, since the result
        // is assigned to that type; otherwise the assignment throws ClassCastException.
        singleTopSwitch = rootView.findViewById(R.id.single_top_switch);
        // divider is typed as a plain View, so a view of any type with this id fits.
        divider = rootView.findViewById(R.id.divider);
        singleChatManagerNoPromtLayout = rootView.findViewById(R.id.single_chat_manager_no_promt_layout);
        singleNoPromt = rootView.findViewById(R.id.single_no_promt);
        chatDeleteHistoryTv = rootView.findViewById(R.id.chat_delete_history_tv);
        chatComplaintTv = rootView.findViewById(R.id.chat_complaint_tv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivitySingleChatManageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySingleChatManageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_single_chat_manage, parent, attachToParent));
    }

    public static ActivitySingleChatManageBinding bind(View view) {
        return new ActivitySingleChatManageBinding(view);
    }
}
