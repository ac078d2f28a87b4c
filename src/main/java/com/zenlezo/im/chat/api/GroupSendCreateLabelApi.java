/*
 * Describes the label-creation request by its path: a label name, the creator's uid and two uid
 * lists. Each setter returns the request, so it can be built in one chain.
 */
package com.zenlezo.im.chat.api;

import com.zenlezo.base.http.IRequestApi;

import java.util.List;

/** Creates a group-send label: a name and its recipients (friends and groups); the answer is the label id. */
public class GroupSendCreateLabelApi implements IRequestApi {
    private String label;
    private String userUid;
    /**
     * These are friend uids, and the next field holds group uids. Both lists are kept as given,
     * not copied.
     */
    private List<String> userUidList;
    private List<String> groupUidList;

    @Override
    public String getApi() {
        return "/groupSend/label/create";
    }

    public GroupSendCreateLabelApi setLabel(String label) {
        this.label = label;
        return this;
    }

    public GroupSendCreateLabelApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSendCreateLabelApi setUserUidList(List<String> userUidList) {
        this.userUidList = userUidList;
        return this;
    }

    public GroupSendCreateLabelApi setGroupUidList(List<String> groupUidList) {
        this.groupUidList = groupUidList;
        return this;
    }
}
