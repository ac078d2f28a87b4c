/*
 * Renders the link-management popup's rows from the same ChatLinkItem objects that the link bar
 * uses. Built-in items (types 1 and 2) get fixed names and icons, a disabled-looking delete icon
 * and no edit button. Link items take their name and icon from the DTO and keep the edit button.
 * The sort button is hidden on every row.
 */
package com.zenlezo.im.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenlezo.im.chat.R;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import unnamed.ImageLoader;

public class ChatLinksSettingPopRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkItem, BaseViewHolder> {
    public ChatLinksSettingPopRvAdapter(List<ChatLinkRvAdapter.ChatLinkItem> list) {
        super(R.layout.item_pop_chat_link_manager_rv, list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChatLinkRvAdapter.ChatLinkItem item) {
        // 为 true 时删除按钮显示为不可用，并隐藏编辑按钮
        boolean builtIn = false;
        // 名称
        String name = "";
        // 图标
        int iconResId = -1;
        // Types 1 and 2 mark the row as built-in, and that one flag drives both the delete icon
        // and the edit button further down.
        switch (item.getType()){
            case 1:
                // 文本消息
                name = StringUtils.getString(R.string.chat_history_text_message);
                iconResId = R.drawable.icon_chat_link_item_chat;
                builtIn = true;
                break;
            case 2:
                // 群公告
                name = StringUtils.getString(R.string.chat_group_notice);
                iconResId = R.drawable.icon_chat_link_item_group_notice;
                builtIn = true;
                break;
            default:
                name = item.getLink() != null && item.getLink().getTagName() != null ? item.getLink().getTagName() : "";
                iconResId = -1;
        }

        // 名称
        helper.setText(R.id.tv_name, name);
        // 图标
        ImageView iv = helper.getView(R.id.iv);
        iv.setImageBitmap(null);
        if (iconResId == -1) {
            // When there is no local icon, the tag icon URL is loaded; a null link loads an empty
            // string, which falls back to ic_pop_quick.
            ImageLoader.getInstance()
                    .load(item.getLink() != null ? item.getLink().getTagIcon() : "")
                    .placeholder(R.drawable.ic_pop_quick)
                    .error(R.drawable.ic_pop_quick)
                    .into(iv);
        } else {
            iv.setImageResource(iconResId);
        }

        // 移除
        helper.setBackgroundResource(R.id.iv_delete, builtIn ? R.drawable.icon_chat_link_delete_disabled : R.drawable.icon_chat_link_delete);

        // Hidden for every row type.
        helper.setGone(R.id.bt_sort, true);
        // The edit button is hidden for built-in rows and shown for link rows, which matters when
        // rows are recycled between the two kinds.
        helper.setGone(R.id.bt_edit, builtIn);
    }
}
