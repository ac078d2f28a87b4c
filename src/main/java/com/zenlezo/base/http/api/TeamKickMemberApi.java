package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** Removes a member from a team; the answer's data says whether one was removed. */
public class TeamKickMemberApi implements IRequestApi {
    private String teamId;
    private String memberId;

    @Override
    public String getApi() {
        return "/team/kick";
    }

    public TeamKickMemberApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamKickMemberApi setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }
}
