package com.zenlezo.im.chat.api;

import com.zenlezo.base.http.IRequestApi;

/** How many robots a group has; the answer's data is the count as text. */
public class RobotCountApi implements IRequestApi {
    private String groupId;

    @Override
    public String getApi() {
        return "/group/robot/count";
    }

    public RobotCountApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
