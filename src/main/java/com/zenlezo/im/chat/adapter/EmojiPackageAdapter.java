/*
 * Shows one row per emoji package in the shared emoji item layout, and marks as selected the row
 * whose package has its isSelect flag set.
 */
package com.zenlezo.im.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.bean.EmojiPackage;

import java.util.List;

/** The package strip under the emoji panel; the selected package is highlighted. */
public class EmojiPackageAdapter extends BaseQuickAdapter<EmojiPackage, BaseViewHolder> {
    public EmojiPackageAdapter(List<EmojiPackage> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, EmojiPackage item) {
        // This is set on every bind, so a recycled row never keeps the previous package's selected
        // state.
        holder.itemView.setSelected(item.isSelect);
    }
}
