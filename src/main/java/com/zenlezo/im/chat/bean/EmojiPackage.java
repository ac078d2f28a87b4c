package com.zenlezo.im.chat.bean;

/** An emoji or sticker package: one page of the emoji panel and one icon of its nav strip. */
public class EmojiPackage {
    public String id;
    public boolean isSelect;
}
