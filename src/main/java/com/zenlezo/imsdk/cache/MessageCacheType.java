/*
 * Names three message cache kinds, each carrying a subdirectory segment that ends in a slash.
 */
package com.zenlezo.imsdk.cache;

public enum  MessageCacheType {

    TYPE_THUMB("thumb/"),

    TYPE_SEND("send/"),

    TYPE_RECEIVE("receive/");


    private String type;

    MessageCacheType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
