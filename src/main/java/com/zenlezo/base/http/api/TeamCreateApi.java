package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** Creates a team owned by the current user. */
public class TeamCreateApi implements IRequestApi {
    private String teamName;

    @Override
    public String getApi() {
        return "/team/create";
    }

    public TeamCreateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }
}
