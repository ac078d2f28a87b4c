package com.zenlezo.imsdk.netty.model;

/** An image to send: its local file (uploaded when the message is sent). */
public class ImageMsgContent {
    private String localPath;

    public static ImageMsgContent obtain(String localPath, String thumbPath) {
        ImageMsgContent content = new ImageMsgContent();
        content.localPath = localPath;
        return content;
    }

    public String getLocalPath() {
        return localPath;
    }
}
