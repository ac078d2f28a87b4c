/*
 * Lists popup actions as text rows. Each item carries a title and an optional colour resource, and
 * the resource is resolved against the adapter's context on every bind.
 */
package com.zenlezo.im.chat.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlezo.im.chat.R;

import java.util.List;

/** The actions of the avatar long-press popup, each a title in its colour. */
public class MsgLongActionPopRvAdapter extends BaseQuickAdapter<MsgLongActionPopRvAdapter.MsgLongActionItem, BaseViewHolder> {
    public MsgLongActionPopRvAdapter(List<MsgLongActionItem> items) {
        super(R.layout.pop_bottom_list_item, items);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MsgLongActionItem item) {
        TextView text = holder.getView(R.id.tv_text);
        text.setText(item.getTitle());
        // A colour of 0 means none was given, so the layout's own text colour is left in place.
        if (item.colorRes != 0) {
            text.setTextColor(ContextCompat.getColor(getContext(), item.colorRes));
        }
    }

    public static class MsgLongActionItem {
        private final String title;
        /**
         * This holds a colour resource id, and it is 0 when the one-argument constructor was used.
         */
        private final int colorRes;

        public MsgLongActionItem(String title) {
            this(title, 0);
        }

        public MsgLongActionItem(String title, int colorRes) {
            this.title = title;
            this.colorRes = colorRes;
        }

        public String getTitle() {
            return title;
        }
    }
}
