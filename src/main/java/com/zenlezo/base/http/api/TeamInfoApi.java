/*
 * Request body for /team/info, naming the team by teamId through a setter that returns this for
 * chaining.
 */
package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** One team's details. */
public class TeamInfoApi implements IRequestApi {
    private String teamId;

    @Override
    public String getApi() {
        return "/team/info";
    }

    public TeamInfoApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }
}
