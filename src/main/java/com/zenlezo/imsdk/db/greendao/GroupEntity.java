/*
 * Carries one group's data as the server sends it: identity, the caller's role and nickname there,
 * the latest notice, the members, and two sets of boolean flags. Many fields have only getters and
 * are filled from the answer. The setters let the client build or patch an entry itself, as for a
 * placeholder group known only by id and name.
 */
package com.zenlezo.imsdk.db.greendao;

import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.List;

/** A group as the server sends it, with the caller's role in it (0 member, 1 admin, 2 owner). */
public class GroupEntity {
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private int userGroupRole;
    private GroupNoticeDTO groupNotice;
    private int memberCount;
    /**
     * Null until it is set or sent.
     */
    private List<GroupMember> groupMemberList;
    private String nicknameInGroup;
    // the caller's own switches for this chat
    private boolean msgTop;
    private boolean msgNoPromt;
    // the group's flags, set by its managers
    private boolean privateChat;
    private boolean needVerify;
    private boolean netCall;
    private boolean messageInform;
    private boolean showHistory;
    private boolean showQrCode;
    private boolean activeEnabled;
    private boolean closeSearchUser;
    private boolean groupInformStatus;
    private long canMsgTime;
    private long localSendTime;
    /**
     * The owner uid of this entry, set by the client through setMyId.
     */
    private String myId;
    /**
     * Mixes the server's codes (0, -2) with the client's own -1, so a negative value alone does
     * not mean dissolved. Only -2 does.
     */
    private int groupStatus;

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    /** -1: a placeholder for a group known only by id and name; -2 dissolved. */
    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    /** From the server: 0 normal, -2 dissolved. */
    public int getGroupStatus() {
        return groupStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public int getUserGroupRole() {
        return userGroupRole;
    }

    public void setUserGroupRole(int userGroupRole) {
        this.userGroupRole = userGroupRole;
    }

    /** The group's latest notice, or null. */
    public GroupNoticeDTO getGroupNotice() {
        return groupNotice;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public String getNicknameInGroup() {
        return nicknameInGroup;
    }

    public boolean getMsgTop() {
        return msgTop;
    }

    /**
     * getMsgNoPromt and isMsgNoPromt read the same field, so either name gives the same answer.
     */
    public boolean getMsgNoPromt() {
        return msgNoPromt;
    }

    public boolean isMsgNoPromt() {
        return msgNoPromt;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public boolean isNetCall() {
        return netCall;
    }

    public boolean isMessageInform() {
        return messageInform;
    }

    /**
     * Reads showHistory. The get-prefixed names here and at getIsActiveEnabled are alternate names
     * for the plain flags, and getIsActiveEnabled returns exactly what isActiveEnabled does.
     */
    public boolean getIsShowHistory() {
        return showHistory;
    }

    public boolean isShowQrCode() {
        return showQrCode;
    }

    public boolean isActiveEnabled() {
        return activeEnabled;
    }

    public boolean getCloseSearchUser() {
        return closeSearchUser;
    }

    public boolean getIsActiveEnabled() {
        return activeEnabled;
    }

    public void setNetCall(boolean netCall) {
        this.netCall = netCall;
    }

    /** Whether the group's system messages show in the chat. */
    public boolean isGroupInformStatus() {
        return groupInformStatus;
    }

    /**
     * Writes groupInformStatus; the setter's name carries an Is prefix that the getter lacks.
     */
    public void setIsGroupInformStatus(boolean groupInformStatus) {
        this.groupInformStatus = groupInformStatus;
    }

    public void setMessageInform(boolean messageInform) {
        this.messageInform = messageInform;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    /** The time before which the group's messages are deleted (0: none). */
    public long getCanMsgTime() {
        return canMsgTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show up here.
     */
    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    /** One group notice; createTime in ms, topStatus 1 = pinned, readStatus 1 = read by the caller. */
    public static class GroupNoticeDTO {
        /**
         * Only readStatus has a setter, so the client can mark a notice read locally while the
         * other fields stay as the server sent them.
         */
        private String noticeId;
        private String content;
        private String noticeCreateNickName;
        private String userHeader;
        private long createTime;
        private int topStatus;
        private int readStatus;

        public String getNoticeId() {
            return noticeId;
        }

        public String getContent() {
            return content;
        }

        public String getNoticeCreateNickName() {
            return noticeCreateNickName;
        }

        public String getUserHeader() {
            return userHeader;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }
    }
}
