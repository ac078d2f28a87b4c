package com.zenlezo.im.chat.api;

import com.zenlezo.base.http.IRequestApi;

/** Whether a group notice still exists; the answer's data is true or false. */
public class GroupNoticeCheckApi implements IRequestApi {
    private String noticeId;

    @Override
    public String getApi() {
        return "/group/notice/check";
    }

    public GroupNoticeCheckApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
