package com.zenlezo.imsdk.netty.model;

import java.util.ArrayList;
import java.util.List;

/** A merged ("chat history") forward: a title and the messages; sent as the JSON content of a type-18 message. */
public class MergeForwardMessage {
    private int sourceIsGroup;
    private String title;
    private List<MsgBean> msgBeans;

    public static MergeForwardMessage obtain(int sourceIsGroup, String title, List<MsgBean> msgs) {
        MergeForwardMessage merge = new MergeForwardMessage();
        merge.sourceIsGroup = sourceIsGroup;
        merge.title = title;
        merge.msgBeans = new ArrayList<>(msgs);
        return merge;
    }

    public String getTitle() {
        return title;
    }

    public List<MsgBean> getMsgBeans() {
        return msgBeans;
    }
}
