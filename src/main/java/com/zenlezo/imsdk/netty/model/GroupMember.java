package com.zenlezo.imsdk.netty.model;

/** A member of a group: id, avatar and the name shown (group nickname, else nickname). */
public class GroupMember {
    private String userUid;
    private String userAvatar;
    private String realShowName;
    private int role;

    public String getUserUid() {
        return userUid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getRealShowName() {
        return realShowName;
    }

    /** 0 member, 1 admin, 2 owner. */
    public int getRole() {
        return role;
    }
}
