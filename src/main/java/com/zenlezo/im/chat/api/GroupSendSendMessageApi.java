package com.zenlezo.im.chat.api;

import com.zenlezo.base.http.IRequestApi;

/** Sends one message to every recipient of a label; mtype 0 text, 1 image, 2 video, 5 file; body is JSON. */
public class GroupSendSendMessageApi implements IRequestApi {
    private String labelId;
    private String userUid;
    private int mtype;
    private String body;

    @Override
    public String getApi() {
        return "/groupSend/send";
    }

    public GroupSendSendMessageApi setLabelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    public GroupSendSendMessageApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public int getMtype() {
        return mtype;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
