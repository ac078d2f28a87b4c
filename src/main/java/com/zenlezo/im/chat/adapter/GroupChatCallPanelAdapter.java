/*
 * Binds each call member's name and avatar into the layout the caller passes in, which must
 * contain the tv_name and iv views.
 */
package com.zenlezo.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.call.CallMemberDTO;

import unnamed.ImageLoader;

/** The people in a group's ongoing call: avatar and name. */
public class GroupChatCallPanelAdapter extends BaseQuickAdapter<CallMemberDTO, BaseViewHolder> {
    public GroupChatCallPanelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CallMemberDTO member) {
        holder.setText(R.id.tv_name, member.getName());
        // The avatar is loaded through ImageLoader, and no placeholder is set here.
        ImageLoader.getInstance().load(member.getAvatar()).into(holder.getView(R.id.iv));
    }
}
