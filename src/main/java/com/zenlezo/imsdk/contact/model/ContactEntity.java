package com.zenlezo.imsdk.contact.model;

import android.text.TextUtils;

/** A friend of the current user, as the server's contact list and friend detail send it. */
public class ContactEntity {
    /** userType: 0 a person, 1 the file helper (as the one-to-one settings set it), 2 a system account. */
    public static final int USER_TYPE_SYSTEM = 2;
    public static final int USER_TYPE_FILE_HELPER = 1;

    private String friendUserUID;
    private String nickname;
    private String remarks;
    private String avatar;
    private String headWearUrl;
    private String roleName;
    private String roleNameEn;
    private String ugUuid;
    private int userType;
    private int msgTop;
    private int msgNoPromt;
    private int disableStatus;
    private long canMsgTime;
    private String py;

    public String getFriendUserUID() {
        return friendUserUID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    /** The remark the user gave the friend, else the friend's nickname. */
    public String getNickNameOrRemark() {
        return TextUtils.isEmpty(remarks) ? nickname : remarks;
    }

    public String getNickNameOrUserName() {
        return getNickNameOrRemark();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public String getUgUuid() {
        return ugUuid;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isUserTypeSystem() {
        return userType == USER_TYPE_SYSTEM;
    }

    public boolean isUserFileHelper() {
        return userType == USER_TYPE_FILE_HELPER;
    }

    public int getMsgTop() {
        return msgTop;
    }

    public void setMsgTop(int msgTop) {
        this.msgTop = msgTop;
    }

    public int getMsgNoPromt() {
        return msgNoPromt;
    }

    public void setMsgNoPromt(int msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    /** 0 normal; anything else: the account is disabled. */
    public int getDisableStatus() {
        return disableStatus;
    }

    public boolean isStatusDisabled() {
        return disableStatus != 0;
    }

    /** Until when (ms) the friend may not be messaged; 0 when not limited. */
    public long getCanMsgTime() {
        return canMsgTime;
    }

    /** The sort key: the shown name, lower-cased. */
    public void generatePy() {
        py = getNickNameOrRemark() == null ? "" : getNickNameOrRemark().toLowerCase();
    }
}
