package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** A friend request from userUid to friendUserUid; the answer's data is true when it was sent. */
public class SendApplyApi implements IRequestApi {
    private String userUid;
    private String friendUserUid;

    @Override
    public String getApi() {
        return "/friend/apply";
    }

    public SendApplyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SendApplyApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }
}
