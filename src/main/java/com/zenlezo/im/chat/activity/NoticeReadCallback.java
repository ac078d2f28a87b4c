/*
 * Completion callback for marking a group notice read: success sets the activity's current notice
 * readStatus to 1, and failure shows the mapped error toast.
 */
package com.zenlezo.im.chat.activity;

import unnamed.ErrorHelper;
import unnamed.SimpleOpCallback;
import unnamed.ToastHelper;

public class NoticeReadCallback implements SimpleOpCallback {
    public final GroupChatActivity groupActivity;

    public NoticeReadCallback(GroupChatActivity activity) {
        groupActivity = activity;
    }

    @Override
    public void onSuccess() {
        groupActivity.groupEntity.getGroupNotice().setReadStatus(1);
    }

    @Override
    public void onFail(int code, String msg) {
        ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
    }
}
