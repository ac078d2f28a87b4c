package com.zenlezo.imsdk.netty.model;

import com.zenlezo.imsdk.netty.model.call.GroupCallNotifyEvent;

/** The body of a group system message: whether it shows, its extra text (a new name or avatar), a call it reports. */
public class SystemMsgContent {
    private boolean needDisplay;
    private String extra;
    private GroupCallNotifyEvent extraGroupCall;

    public boolean isNeedDisplay() {
        return needDisplay;
    }

    public String getExtra() {
        return extra;
    }

    public GroupCallNotifyEvent getExtraGroupCall() {
        return extraGroupCall;
    }
}
