package com.zenlezo.imsdk.netty.model.call;

import java.util.ArrayList;
import java.util.List;

/** A group call (group-call mode): its chat, mode (0 video, 1 voice), hash and participants. */
public class GroupCallNotifyEvent implements ICallEvent {
    private String chat_id;
    private int mode;
    private String hash;
    private List<CallMemberDTO> participantDTOs = new ArrayList<>();

    public String getChat_id() {
        return chat_id;
    }

    public int getMode() {
        return mode;
    }

    public String getHash() {
        return hash;
    }

    public List<CallMemberDTO> getParticipantDTOs() {
        return participantDTOs;
    }
}
