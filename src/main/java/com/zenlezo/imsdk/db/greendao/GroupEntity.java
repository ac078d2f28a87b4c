package com.zenlezo.imsdk.db.greendao;

/** A group as the server sends it, with the caller's role in it (0 member, 1 admin, 2 owner). */
public class GroupEntity {
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private int userGroupRole;
    private GroupNoticeDTO groupNotice;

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

    /** The group's latest notice, or null. */
    public GroupNoticeDTO getGroupNotice() {
        return groupNotice;
    }

    /** One group notice; createTime in ms, topStatus 1 = pinned, readStatus 1 = read by the caller. */
    public static class GroupNoticeDTO {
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
