/*
 * One team as the server describes it: name, invite code, registerHtml and invite counts. It is
 * read-only and exposes each field through a getter.
 */
package com.zenlezo.base.http.model;

/** A team with its invite code and invite counts (the same shape serves the all-teams summary). */
public class TeamInfoModel {
    private String teamId;
    private String teamName;
    private String inviteCode;
    private String registerHtml;
    /**
     * isDefaultTeam is an int here, while TeamUpdateApi sends the flag as the string "1"; the
     * numeric fields stay 0 until assigned.
     */
    private int isDefaultTeam;
    private int totalInviteNum;
    private int todayInviteNum;
    private int yesterdayInviteNum;
    private int mouthInviteCount;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRegisterHtml() {
        return registerHtml;
    }

    public int getIsDefaultTeam() {
        return isDefaultTeam;
    }

    public int getTotalInviteNum() {
        return totalInviteNum;
    }

    public int getTodayInviteNum() {
        return todayInviteNum;
    }

    public int getYesterdayInviteNum() {
        return yesterdayInviteNum;
    }

    public int getMouthInviteCount() {
        return mouthInviteCount;
    }
}
