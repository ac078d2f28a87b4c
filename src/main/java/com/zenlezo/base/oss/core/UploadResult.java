package com.zenlezo.base.oss.core;

/** A stored file's URL (a server path such as /files/x). */
public class UploadResult {
    private final String url;

    public UploadResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
