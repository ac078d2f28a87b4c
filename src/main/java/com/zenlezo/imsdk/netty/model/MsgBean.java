package com.zenlezo.imsdk.netty.model;

import com.google.gson.Gson;

import java.util.UUID;

import unnamed.SettingsManager;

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
    /** Media messages (voice 4, image 1, sticker 2, file 5): content is the file's URL (a local path while sending). */
    private String fileName;
    private long fileSize;
    private int duration;
    private transient boolean play;
    private transient int progress;
    private int fromDisableStatus;
    /** Where this client keeps its downloaded copy of a file message. */
    private transient String localFilePath;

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

    /** Makes this a media message of the given type. */
    public MsgBean setFile(int messageType, String fileName, long fileSize, int duration) {
        this.messageType = messageType;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.duration = duration;
        return this;
    }

    public String getFilePath() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /** A voice message's length in seconds. */
    public int getDuration() {
        return duration;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public void setFromDisableStatus(int fromDisableStatus) {
        this.fromDisableStatus = fromDisableStatus;
    }

    /** The chat the message goes to: a user or a group. */
    public String getTargetId() {
        return chatId;
    }

    public String getThumbPath() {
        return content;
    }

    /** A new merged forward (type 18) of the current user to targetId; the merge is its JSON content. */
    public static MsgBean obtainForwardMessage(String targetId, int isGroup, MergeForwardMessage merge) {
        return obtain(targetId, 18, new Gson().toJson(merge));
    }

    /** A new image message (type 1) of the current user to targetId; the local file until it is uploaded. */
    public static MsgBean obtainImageMsg(String targetId, int isGroup, ImageMsgContent image) {
        return obtain(targetId, 1, image.getLocalPath());
    }

    private static MsgBean obtain(String targetId, int messageType, String content) {
        MsgBean msg = new MsgBean(UUID.randomUUID().toString(), targetId, SettingsManager.getInstance().getUserUid(),
                content, null, System.currentTimeMillis());
        msg.messageType = messageType;
        return msg;
    }
}
