/*
 * Describes the request for a group's robot list: getApi gives its path, and setGroupId sets the
 * one parameter and returns this so calls can be chained.
 */
package com.zenlezo.im.chat.api;

import com.zenlezo.base.http.IRequestApi;

/** The names of a group's robots. */
public class RobotListApi implements IRequestApi {
    private String groupId;

    @Override
    public String getApi() {
        return "/group/robot/list";
    }

    public RobotListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
