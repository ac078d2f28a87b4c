/*
 * Gathers the group chat settings screen's views into final fields, among them a robot count text,
 * two switches, nickname and manager rows, and search, complaint and quit entries. Two regions are
 * wrapped in their own binding classes, LayoutGroupSettingInfoBinding and
 * LayoutChatGroupNoticeBinding, so their inner views are reached through those nested objects. The
 * constructor runs every lookup once, and inflate and bind both lead into it.
 */
package com.zenlezo.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;

public final class ActivityGroupChatSettingBinding implements ViewBinding {
    private final View rootView;
    public final LayoutGroupSettingInfoBinding groupInfoLayout;
    public final LayoutChatGroupNoticeBinding chatGroupNoticeLayout;
    public final TextView groupDeleteHistoryTv;
    public final TextView robotNumTv;
    /**
     * The two switch fields use the base module's SwitchButton type. The layout must use that
     * class under these ids, or the assignment throws ClassCastException.
     */
    public final SwitchButton groupSettingUpSwitch;
    public final SwitchButton groupChatManagerNoPromt;
    public final TextView groupNickName;
    public final TextView groupChatManagerLayout;
    public final TextView groupInfoQrCodeLayout;
    public final View viewLine;
    public final TextView groupSettingSearchHistory;
    public final LinearLayout groupChatManagerNickLayout;
    public final TextView groupComplaintTv;
    public final TextView groupQuitTv;
    public final LinearLayout groupRobotLayout;

    /**
     * The lookups run in declaration order, but none depends on another, so reordering them
     * changes nothing.
     */
    private ActivityGroupChatSettingBinding(View rootView) {
        this.rootView = rootView;
        // Each nested binding receives only the view found by its id, not rootView, so it works
        // within that region alone.
        groupInfoLayout = LayoutGroupSettingInfoBinding.bind(rootView.findViewById(R.id.group_info_layout));
        chatGroupNoticeLayout = LayoutChatGroupNoticeBinding.bind(rootView.findViewById(R.id.chat_group_notice_layout));
        groupDeleteHistoryTv = rootView.findViewById(R.id.group_delete_history_tv);
        robotNumTv = rootView.findViewById(R.id.robot_num_tv);
        groupSettingUpSwitch = rootView.findViewById(R.id.group_setting_up_switch);
        groupChatManagerNoPromt = rootView.findViewById(R.id.group_chat_manager_no_promt);
        groupNickName = rootView.findViewById(R.id.group_nick_name);
        groupChatManagerLayout = rootView.findViewById(R.id.group_chat_manager_layout);
        groupInfoQrCodeLayout = rootView.findViewById(R.id.group_info_qr_code_layout);
        viewLine = rootView.findViewById(R.id.view_line);
        groupSettingSearchHistory = rootView.findViewById(R.id.group_setting_search_history);
        groupChatManagerNickLayout = rootView.findViewById(R.id.group_chat_manager_nick_layout);
        groupComplaintTv = rootView.findViewById(R.id.group_complaint_tv);
        groupQuitTv = rootView.findViewById(R.id.group_quit_tv);
        groupRobotLayout = rootView.findViewById(R.id.group_robot_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroupChatSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGroupChatSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, bind receives the parent, and every lookup, including those
        // for the nested regions, spans the parent's tree.
        return bind(inflater.inflate(R.layout.activity_group_chat_setting, parent, attachToParent));
    }

    public static ActivityGroupChatSettingBinding bind(View view) {
        return new ActivityGroupChatSettingBinding(view);
    }
}
