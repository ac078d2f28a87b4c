package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** Renames a team and/or makes it the user's default team ("1"); unset fields stay as they are. */
public class TeamUpdateApi implements IRequestApi {
    private String teamId;
    private String teamName;
    private String isDefaultTeam;

    @Override
    public String getApi() {
        return "/team/update";
    }

    public TeamUpdateApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamUpdateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamUpdateApi setIsDefaultTeam(String isDefaultTeam) {
        this.isDefaultTeam = isDefaultTeam;
        return this;
    }
}
