package com.zenlezo.im.chat.bean;

/** One sticker. */
public class StickersBean {
    private String id;
    private String contentUrl;

    public String getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
