package com.zenlezo.imsdk.http;

/** The SDK's name for the server's answer; the same thing as {@link com.zenlezo.base.http.HttpData}. */
public class HttpData<T> extends com.zenlezo.base.http.HttpData<T> {
}
