package com.zenlezo.im.chat.bean;

/** A sticker package. */
public class BigEmojiPackage extends EmojiPackage {
}
