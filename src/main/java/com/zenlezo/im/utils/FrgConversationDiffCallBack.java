/*
 * Tells DiffUtil how to compare conversation rows. Identity comes from the entity's equals, and
 * whether a row must be redrawn is decided by comparing the fields the list displays.
 */
package com.zenlezo.im.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.zenlezo.imsdk.db.greendao.ConversationEntity;

import java.util.Objects;

public class FrgConversationDiffCallBack extends DiffUtil.ItemCallback<ConversationEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull ConversationEntity oldItem, @NonNull ConversationEntity newItem) {
        // Identity rests entirely on ConversationEntity.equals, so the same conversation means
        // whatever that method compares.
        return oldItem.equals(newItem);
    }

    /**
     * 比较会话列表展示所用的字段：
     * dialogType
     * dialogTime
     * unReadCount
     * pinnedTime
     * dnd
     * myId
     * peerUid
     * userName
     * avatar
     * lastMsgId
     * lastMessage
     */
    @Override
    public boolean areContentsTheSame(@NonNull ConversationEntity oldItem, @NonNull ConversationEntity newItem) {
        // The first five getters are compared with ==, the rest with Objects.equals, which treats
        // two nulls as equal. Any single difference makes DiffUtil rebind the row.
        return oldItem.getDialogType() == newItem.getDialogType() &&
                oldItem.getDialogTime() == newItem.getDialogTime() &&
                oldItem.getUnReadCount() == newItem.getUnReadCount() &&
                oldItem.getPinnedTime() == newItem.getPinnedTime() &&
                oldItem.getDnd() == newItem.getDnd() &&
                Objects.equals(oldItem.getMyId() , newItem.getMyId()) &&
                Objects.equals(oldItem.getPeerUid() , newItem.getPeerUid()) &&
                Objects.equals(oldItem.getUserName() , newItem.getUserName()) &&
                Objects.equals(oldItem.getAvatar() , newItem.getAvatar()) &&
                Objects.equals(oldItem.getLastMsgId() , newItem.getLastMsgId()) &&
                Objects.equals(oldItem.getLastMessage() , newItem.getLastMessage());
    }
}
