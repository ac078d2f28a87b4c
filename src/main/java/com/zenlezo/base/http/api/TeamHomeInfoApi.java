package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** Invite counts over all of a user's teams. */
public class TeamHomeInfoApi implements IRequestApi {
    private String userUid;

    @Override
    public String getApi() {
        return "/team/homeInfo";
    }

    public TeamHomeInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
