package com.zenlezo.im.chat.bean;

/** One sticker: its id, image URL and whether the current user likes it. */
public class StickersBean {
    private String id;
    private String contentUrl;
    public boolean liked;

    public String getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
