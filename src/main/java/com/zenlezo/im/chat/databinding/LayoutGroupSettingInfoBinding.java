/*
 * Binds an already inflated header and has no inflate methods of its own, so it is only made
 * through bind on a view taken from an enclosing layout. The private constructor keeps that view
 * as root. It then looks up the name text, avatar, member RecyclerView, count, arrow, and the name
 * and member rows by id once.
 */
package com.zenlezo.im.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

/** The group settings' header (layout_group_setting_info), included in activity_group_chat_setting. */
public final class LayoutGroupSettingInfoBinding implements ViewBinding {
    private final View rootView;
    public final TextView groupSettingNameTv;
    public final ImageView groupSettingAvatar;
    public final RecyclerView chatGroupInfoRv;
    public final TextView chatGroupCount;
    public final ImageView chatManageRightArrow;
    public final LinearLayout groupNameLayout;
    public final LinearLayout groupMemberLayout;

    private LayoutGroupSettingInfoBinding(View rootView) {
        // Unlike the notice row binding, the root here is kept as a plain View, so bind accepts a
        // view of any type.
        this.rootView = rootView;
        groupSettingNameTv = rootView.findViewById(R.id.group_setting_name_tv);
        groupSettingAvatar = rootView.findViewById(R.id.group_setting_avatar);
        chatGroupInfoRv = rootView.findViewById(R.id.chat_group_info_rv);
        chatGroupCount = rootView.findViewById(R.id.chat_group_count);
        chatManageRightArrow = rootView.findViewById(R.id.chat_manage_right_arrow);
        groupNameLayout = rootView.findViewById(R.id.group_name_layout);
        groupMemberLayout = rootView.findViewById(R.id.group_member_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Passing a view from a different layout gives null fields for ids that view lacks, not an
     * error.
     */
    public static LayoutGroupSettingInfoBinding bind(View view) {
        return new LayoutGroupSettingInfoBinding(view);
    }
}
