package com.zenlezo.imsdk.netty.model;

/**
 * One chat message as the server keeps it. sendStatus: 1 sending, -1 failed, 4 sent; msgStatus 1 withdrawn.
 * isMeSend is worked out on the client from the sender.
 */
public class MsgBean {
    public boolean isMeSend;
    private String fp;
    private String sMsgId;
    private String chatId;
    private String fromRealUid;
    private String fromNickName;
    private String fromAvatar;
    private int groupMemberRole;
    private int messageType;
    private int displayType;
    private String content;
    private String quoteID;
    private long localSendTime;
    private int sendStatus;
    private int msgStatus;
    private int sendReadCount;
    private int sendTotalCount;
    private int backMsgType;
    private String noticeID;
    private SystemMsgContent systemMsgContent;
    private com.zenlezo.imsdk.netty.model.call.BizCallEvent bizCallEvent;

    public MsgBean() {
    }

    public MsgBean(String fp, String chatId, String fromRealUid, String content, String quoteID, long time) {
        this.fp = fp;
        this.chatId = chatId;
        this.fromRealUid = fromRealUid;
        this.content = content;
        this.quoteID = quoteID;
        this.localSendTime = time;
        this.sendStatus = 1;
        this.isMeSend = true;
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    public String getFp() {
        return fp;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getFromRealUid() {
        return fromRealUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getFromRealName() {
        return fromNickName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public int getGroupMemberRole() {
        return groupMemberRole;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getContent() {
        return content;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public long getLocalSendTime() {
        return localSendTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getSendReadCount() {
        return sendReadCount;
    }

    public int getSendTotalCount() {
        return sendTotalCount;
    }

    public int getBackMsgType() {
        return backMsgType;
    }

    public String getNoticeID() {
        return noticeID;
    }

    public SystemMsgContent getSystemMsgContent() {
        return systemMsgContent;
    }

    public com.zenlezo.imsdk.netty.model.call.BizCallEvent getBizCallEvent() {
        return bizCallEvent;
    }
}
