package com.zenlezo.imsdk.netty.model;

/**
 * A member of a group: id, avatar and the name shown (group nickname, else nickname); role 2 owner, 1 admin,
 * 0 member, 3 a robot.
 */
public class GroupMember {
    private String userUid;
    private String userAvatar;
    private String realShowName;
    private String userNickname;
    private String nicknameInGroup;
    private int role;
    private long activityScore;
    private long dailyScore;

    public String getUserUid() {
        return userUid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getRealShowName() {
        return realShowName;
    }

    /** Another name for {@link #getRealShowName()}. */
    public String getRealSendName() {
        return realShowName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getNicknameInGroup() {
        return nicknameInGroup;
    }

    public int getRole() {
        return role;
    }

    /** Another name for the role. */
    public int getRoleId() {
        return role;
    }

    public String getRoleName() {
        return "";
    }

    public String getRoleNameEn() {
        return "";
    }

    public String getHeadWearUrl() {
        return "";
    }

    public long getActivityScore() {
        return activityScore;
    }

    public long getDailyScore() {
        return dailyScore;
    }
}
