package com.zenlezo.imsdk.contact.api;

import com.zenlezo.base.http.IRequestApi;

/** A friend's detail as the user sees it (remark, subset, pin and mute); answers a ContactEntity. */
public class FriendDetailApi implements IRequestApi {
    private String userUid;
    private String friendUserUid;

    @Override
    public String getApi() {
        return "/contact/detail";
    }

    public FriendDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public FriendDetailApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }
}
