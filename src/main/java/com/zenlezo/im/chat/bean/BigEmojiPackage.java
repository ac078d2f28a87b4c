package com.zenlezo.im.chat.bean;

import java.util.ArrayList;
import java.util.List;

/** A sticker package: its name, whether the current user added it, its stickers. */
public class BigEmojiPackage extends EmojiPackage {
    public String name;
    public boolean added;
    public List<StickersBean> stickers = new ArrayList<>();
}
