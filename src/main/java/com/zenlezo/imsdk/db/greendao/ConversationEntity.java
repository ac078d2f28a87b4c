package com.zenlezo.imsdk.db.greendao;

import java.util.Objects;

/** One conversation of user myId with peerUid (a user, a group, or myId itself for the file helper). */
public class ConversationEntity {
    private String myId;
    private String peerUid;
    private int dialogType;
    private long dialogTime;
    private int unReadCount;
    private long pinnedTime;
    private boolean dnd;
    private String userName;
    private String avatar;
    private String lastMsgId;
    private String lastMessage;

    public String getMyId() {
        return myId;
    }

    public String getPeerUid() {
        return peerUid;
    }

    /** 0 one-to-one, 1 group. */
    public int getDialogType() {
        return dialogType;
    }

    public long getDialogTime() {
        return dialogTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /** When the conversation was pinned (ms); 0 when it is not. */
    public long getPinnedTime() {
        return pinnedTime;
    }

    public void setPinnedTime(long pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public boolean getDnd() {
        return dnd;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /** The same conversation: the same owner and peer. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ConversationEntity && Objects.equals(myId, ((ConversationEntity) o).myId)
                && Objects.equals(peerUid, ((ConversationEntity) o).peerUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myId, peerUid);
    }
}
