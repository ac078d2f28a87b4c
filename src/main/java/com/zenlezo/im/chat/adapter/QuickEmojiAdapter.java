/*
 * Shows each EmojiBean's drawable in the shared emoji item layout, one item per emoji in the given
 * list.
 */
package com.zenlezo.im.chat.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.bean.EmojiBean;

import java.util.List;

/** The quick-emoji row of the chat bar. */
public class QuickEmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    public QuickEmojiAdapter(List<EmojiBean> data) {
        super(R.layout.item_emoji, data);
    }

    /**
     * Each bind sets the item's drawable resource directly on the iv_emoji view.
     */
    @Override
    protected void convert(BaseViewHolder holder, EmojiBean item) {
        ((ImageView) holder.getView(R.id.iv_emoji)).setImageResource(item.drawableRes);
    }
}
