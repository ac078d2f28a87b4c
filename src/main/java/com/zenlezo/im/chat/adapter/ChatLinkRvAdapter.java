/*
 * Shows the chat's quick-link bar. Each ChatLinkItem is either a fixed entry (type 1 or 2) with a
 * string resource name and a local icon, or a link entry (type 3) whose name and icon come from
 * its ChatLinkDTO. ChatLinksSettingPopRvAdapter renders the same ChatLinkItem type, and equality
 * by type and link lets the two lists compare items.
 */
package com.zenlezo.im.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.http.api.ChatLinkGetListApi;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

import unnamed.ImageLoader;

public class ChatLinkRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkItem, BaseViewHolder> {
    public ChatLinkRvAdapter(List<ChatLinkItem> list) {
        super(R.layout.item_chat_link_rv, list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChatLinkItem item) {
        // 名称
        String name = "";
        // 背景
        int bgResId = R.drawable.selector_round_corner_4_white;
        // 图标
        int iconResId = -1;
        // Types 1 and 2 are built-in entries with fixed text and icons, and every other type is
        // treated as a link whose name comes from its DTO.
        switch (item.getType()){
            case 1:
                // 文本消息
                name = StringUtils.getString(R.string.chat_history_text_message);
                iconResId = R.drawable.icon_chat_link_item_chat;
                // Only type 1 replaces the default white rounded background with the blue one.
                bgResId = R.drawable.bg_chat_link_item_blue;
                break;
            case 2:
                // 群公告
                name = StringUtils.getString(R.string.chat_group_notice);
                iconResId = R.drawable.icon_chat_link_item_group_notice;
                break;
            default:
                // A missing link or tag name shows an empty label instead of failing.
                name = item.getLink() != null && item.getLink().getTagName() != null ? item.getLink().getTagName() : "";
                iconResId = -1;
        }

        // 名称
        helper.setText(R.id.tv_name, name);
        // 背景
        helper.setBackgroundResource(R.id.area, bgResId);
        // 图标
        ImageView iv = helper.getView(R.id.iv);
        iv.setImageBitmap(null);
        // An icon id of -1 means there is no local icon, so the tag icon URL is loaded, with
        // ic_pop_quick as placeholder and error image. A null link loads an empty string and so
        // ends on that error image.
        if (iconResId == -1) {
            ImageLoader.getInstance()
                    .load(item.getLink() != null ? item.getLink().getTagIcon() : "")
                    .placeholder(R.drawable.ic_pop_quick)
                    .error(R.drawable.ic_pop_quick)
                    .into(iv);
        } else {
            iv.setImageResource(iconResId);
        }
    }

    /**
     * A single entry in the link bar; type 3 marks a link built from a DTO, and type-only items
     * carry a null link.
     */
    public static class ChatLinkItem {
        /** 由链接构造时为 3 */
        public int type;
        public ChatLinkGetListApi.ChatLinkDTO link;

        public ChatLinkItem(ChatLinkGetListApi.ChatLinkDTO link) {
            this.link = link;
            this.type = 3;
        }

        /**
         * Used for the built-in entries (types 1 and 2), whose link stays null.
         */
        public ChatLinkItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public ChatLinkGetListApi.ChatLinkDTO getLink() {
            return link;
        }

        /**
         * Two items are equal when both the type and the link are equal, so two built-in items of
         * the same type are always equal because both links are null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ChatLinkItem that = (ChatLinkItem) o;
            return type == that.type && Objects.equals(link, that.link);
        }

        /**
         * Hashes the same two fields that equals compares, so equal items also produce equal
         * hashes in hash-based collections.
         */
        @Override
        public int hashCode() {
            return Objects.hash(link, type);
        }

        @Override
        public String toString() {
            return "ChatLinkVO{" +
                    "link=" + link +
                    ", type=" + type +
                    '}';
        }
    }
}
