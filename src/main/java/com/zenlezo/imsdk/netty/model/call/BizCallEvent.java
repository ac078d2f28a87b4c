package com.zenlezo.imsdk.netty.model.call;

import java.util.ArrayList;
import java.util.List;

/** A group call (biz mode): its chat, call id, status, kind, the users in the room and those an event changed. */
public class BizCallEvent implements ICallEvent {
    private String chatId;
    private String callId;
    private int status;
    private boolean video;
    private List<CallMemberDTO> roomUsers = new ArrayList<>();
    private List<CallMemberDTO> operatedUsers;

    public String getChatId() {
        return chatId;
    }

    public String getCallId() {
        return callId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isVideo() {
        return video;
    }

    public List<CallMemberDTO> getRoomUsers() {
        return roomUsers;
    }

    public List<CallMemberDTO> getOperatedUsers() {
        return operatedUsers;
    }
}
