/*
 * Tells RecyclerView's DiffUtil how two snapshots of a MsgBean list differ, so a chat adapter
 * rebinds only the changed rows. A message keeps its identity through its getFp value. Its row is
 * redrawn when getFp, getsMsgId or getMsgStatus changes. A null list counts as empty.
 */
package com.zenlezo.im.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.List;
import java.util.Objects;

public class ChatListDiffCallBack extends DiffUtil.Callback {


    public final List<MsgBean> oldList;
    public final List<MsgBean> newList;

    public ChatListDiffCallBack(List<MsgBean> oldList, List<MsgBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size zero, so DiffUtil treats it as empty and asks for no positions
        // in it.
        return oldList != null?oldList.size():0;
    }

    @Override
    public int getNewListSize() {
        return newList != null?newList.size():0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MsgBean oldBean = null;
        if (oldList != null){
            oldBean = oldList.get(oldItemPosition);
        }
        MsgBean newBean = null;
        if (newList != null){
            newBean = newList.get(newItemPosition);
        }
        return Objects.equals(oldBean.getFp(),newBean.getFp());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MsgBean oldBean = null;
        if (oldList != null){
            oldBean = oldList.get(oldItemPosition);
        }
        MsgBean newBean = null;
        if (newList != null){
            newBean = newList.get(newItemPosition);
        }
        // Status is compared with ==. A message whose fp stays the same but whose server message
        // id or status changes counts as the same item with new contents.
        return Objects.equals(oldBean.getFp(),newBean.getFp()) &&
                Objects.equals(oldBean.getsMsgId(),newBean.getsMsgId()) &&
                        oldBean.getMsgStatus() == newBean.getMsgStatus();
    }
}
