package com.zenlezo.imsdk.contact.model;

/** A group the current user is in, as the contact list holds it; peerUid is the group id, userGroupRole the user's role there. */
public class GroupEntity {
    private String peerUid;
    private String groupName;
    private String avatar;
    private int userGroupRole;

    public String getPeerUid() {
        return peerUid;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserGroupRole() {
        return userGroupRole;
    }
}
