package com.zenlezo.imsdk.contact.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;
import java.util.Objects;

/**
 * A row of the contact selection tree, read from the JSON of a conversation, a friend (ContactEntity) or a
 * group. The chat id is peerUid; a friend row carries it as friendUserUID. Rows are equal when their chat id is.
 */
public class SecondNode extends BaseNode {
    private String peerUid;
    private String friendUserUID;
    private int dialogType;
    private int type;
    private String userName;
    private String nickname;
    private String remarks;
    private String groupName;
    private String avatar;
    private String roleName;
    private String roleNameEn;
    private int disableStatus;
    private boolean enabled;
    private boolean selected;

    public SecondNode() {
    }

    public SecondNode(String peerUid) {
        this.peerUid = peerUid;
    }

    /** The target chat: a user or a group id. */
    public String getPeerUid() {
        return peerUid != null ? peerUid : friendUserUID;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public String getFriendUserUID() {
        return friendUserUID;
    }

    public void setFriendUserUID(String friendUserUID) {
        this.friendUserUID = friendUserUID;
    }

    /** 0 a user, 1 a group. */
    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleNameEn(String roleNameEn) {
        this.roleNameEn = roleNameEn;
    }

    public void setDisableStatus(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public boolean isStatusDisabled() {
        return disableStatus != 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The name to show: remark, nickname, conversation name or group name, the first one set. */
    public String getNickNameOrRemark() {
        for (String name : new String[]{remarks, nickname, userName, groupName}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return getPeerUid();
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SecondNode && Objects.equals(getPeerUid(), ((SecondNode) o).getPeerUid());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getPeerUid());
    }
}
