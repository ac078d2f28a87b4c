/*
 * Turns the result of a chat-history clear into a toast. On success it also sets the activity's
 * clearHistory flag, which finish() returns to the caller as the isClearHistory extra.
 */
package com.zenlezo.im.chat.activity;

import com.zenlezo.im.chat.R;

import unnamed.ChatOperations;
import unnamed.ToastHelper;

public class ClearHistoryCallback implements ChatOperations.ResultListener {

    private final GroupChatSettingActivity activity;

    public ClearHistoryCallback(GroupChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        // The success text is loaded first and replaced only when the clear failed.
        String toastMessage = activity.getString(R.string.chat_manage_clear_success);
        if (!success) {
            toastMessage = activity.getString(R.string.chat_manage_clear_failure);
        }
        ToastHelper.show(toastMessage);
        // A failed clear keeps the flag an earlier success set.
        if (success) {
            activity.clearHistory = true;
        }
    }
}
