/*
 * Holds a call-record message row: the constructor finds the shared views, filters the content
 * text through EmojiFilter and keeps it on one line, and registers a CallListener for its view
 * type in CallbackRegistry. bind adds a long press on the long-click area to the base wiring, and
 * setCallInfo sets the call icon and text.
 */
package com.zenlezo.im.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.netty.model.MsgBean;

import unnamed.CallbackRegistry;
import unnamed.CallListener;
import unnamed.EmojiFilter;

public class MessageCallHolder extends BaseMessageHolder {

    public View longClickArea;
    public TextView contentText;
    public View iconView;

    public MessageCallHolder(@NonNull View itemView, boolean roleHidden, int viewType) {
        super(itemView, roleHidden);
        timeTextView = itemView.findViewById(R.id.item_message_text_time_tv);
        dateText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        roleNameText = itemView.findViewById(R.id.tv_role_name);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        contentText = itemView.findViewById(R.id.item_message_text_content_tv);
        avatarImage = itemView.findViewById(R.id.item_message_text_avatar);
        iconView = itemView.findViewById(R.id.iv_icon);
        contentText.setFilters(new InputFilter[]{new EmojiFilter(itemView.getContext(), 22.0f)});
        contentText.setSingleLine(true);
        // The check keeps a view type to one registration however many holders of that type are
        // created.
        if (!CallbackRegistry.isRegistered(viewType)) {
            CallbackRegistry.register(viewType, new CallListener(viewType));
        }

    }

    @Override
    public void bind(int viewType) {
        super.bind(viewType);
        bindLongClick(longClickArea, viewType);
    }

    @Override
    public void bindSendStatus(int position, MsgBean msgBean, boolean hideStatus) {

    }

    public void setCallInfo(String callInfo, boolean isVideo, boolean from) {
        // A true from selects the _to drawables and false the _from ones, for both video and audio
        // calls.
        if (isVideo) {
            iconView.setBackgroundResource(from ? R.drawable.ic_message_call_video_to : R.drawable.ic_message_call_video_from);
        } else {
            iconView.setBackgroundResource(from ? R.drawable.ic_message_call_audio_to : R.drawable.ic_message_call_audio_from);
        }
        contentText.setText(callInfo);
    }

}
