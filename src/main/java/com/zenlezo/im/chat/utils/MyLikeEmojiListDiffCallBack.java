/*
 * Lets DiffUtil compare two snapshots of a StickersBean list for an emoji grid. A sticker keeps
 * its identity through getId. Its cell is rebound when getContentUrl changes while the id stays
 * the same. Null lists count as empty.
 */
package com.zenlezo.im.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.zenlezo.im.chat.bean.StickersBean;

import java.util.List;
import java.util.Objects;

public class MyLikeEmojiListDiffCallBack extends DiffUtil.Callback {


    public final List<StickersBean> oldList;
    public final List<StickersBean> newList;

    public MyLikeEmojiListDiffCallBack(List<StickersBean> oldList, List<StickersBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // Null gives zero, so DiffUtil has no old positions to compare.
        return oldList != null?oldList.size():0;
    }

    @Override
    public int getNewListSize() {
        return newList != null?newList.size():0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        StickersBean oldBean = null;
        if (oldList != null){
            oldBean = oldList.get(oldItemPosition);
        }
        StickersBean newBean = null;
        if (newList != null){
            newBean = newList.get(newItemPosition);
        }
        return Objects.equals(oldBean.getId(),newBean.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        StickersBean oldBean = null;
        if (oldList != null){
            oldBean = oldList.get(oldItemPosition);
        }
        StickersBean newBean = null;
        if (newList != null){
            newBean = newList.get(newItemPosition);
        }
        // Repeating the id check keeps the result false for items that are not the same. The URL
        // check catches a sticker whose image changed while its id did not.
        return Objects.equals(oldBean.getId(),newBean.getId()) &&
                Objects.equals(oldBean.getContentUrl(),newBean.getContentUrl());
    }
}
