package com.zenlezo.im.chat.bean;

/** One emoji cell: its drawable, its kind (1 emoji, 2 blank filler) and its index in EmojiFilter's tables. */
public class EmojiBean {
    public final int drawableRes;
    public int itemType;
    public int index;

    public EmojiBean(int drawableRes, int itemType, int index) {
        this.drawableRes = drawableRes;
        this.itemType = itemType;
        this.index = index;
    }

    public int getItemType() {
        return itemType;
    }
}
