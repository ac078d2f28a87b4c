/*
 * Chat screen built on ChatActivity for the file-helper conversation, a one-to-one chat with group
 * features, calls and several tap handlers turned off. Two result launchers are registered in the
 * constructor: the manage screen's OK result reloads history, and the contact-detail result
 * updates the shown avatar and name. Other inherited hooks are overridden to fix single-chat
 * behavior, such as role 0, withdraw only for own messages, and forwarding through
 * ContactsSelectActivity. initView sets single-chat flags before the base setup, hides connection
 * and call views, and closes the chat when a "showFileHelper" event arrives while
 * BuildFlags.FILE_HELPER_ENABLED is false.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zenlezo.im.chat.databinding.ActivityChatBinding;
import com.zenlezo.im.chat.pop.MessageDeleteConfirmPopup;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuildFlags;
import unnamed.EventHub;
import unnamed.PopupDialogs;
import unnamed.RouterUtils;
import unnamed.UserSession;
import unnamed.VoiceHelper;

public class FileHelperChatActivity extends ChatActivity<ActivityChatBinding> {
    public FileHelperChatActivity() {
        // Registering in the constructor meets the Activity Result API rule that launchers are
        // registered before the activity reaches STARTED.
        manageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onManageResult);
        contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only an OK result with data changes anything. The nickname comes from
                // "nickOrRemark", and notifyDataSetChanged rebinds every row because avatar and
                // name appear on each message.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        chatAvatar = data.getStringExtra("avatar");
                        chatListAdapter.setAvatar(chatAvatar);
                        chatName = data.getStringExtra("nickOrRemark");
                        chatListAdapter.setNickname(chatName);
                        nicknameTv.setText(chatName);
                        chatListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public static void startChat(Context context, String cid, String chatName, String chatAvatar) {
        // An empty chat id launches nothing and gives no feedback.
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", cid);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        context.startActivity(intent);
    }

    /**
     * 定位到指定消息位置
     */
    public static void startWithPosition(Context context, String cid, String chatName, String chatAvatar, String positionMsgFp, long positionMsgTime) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", cid);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        // refreshMessages reads this flag together with the fp and time to scroll to the message
        // on the first load.
        intent.putExtra("isComeInWithPosition", true);
        intent.putExtra("positionMsgFp", positionMsgFp);
        intent.putExtra("positionMsgTime", positionMsgTime);
        context.startActivity(intent);
    }

    public ActivityResultLauncher<Intent> manageLauncher;
    public ActivityResultLauncher contactDetailLauncher;

    private void onManageResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            loadHistory(true, null);
        }
    }

    @Override
    public int getGroupMemberRole() {
        // Fixed at 0, since initView forces isGroup to false.
        return 0;
    }

    @Override
    public void showDeleteConfirm(boolean selected, MsgBean msg, List<MsgBean> selectedChatList) {
        MessageDeleteConfirmPopup deleteConfirmPopup = new MessageDeleteConfirmPopup(this, true);
        new PopupDialogs.PopupBuilder(this).setCancelable(false).setContentView(deleteConfirmPopup).show();
        // The listener is attached after show; it only fires on a confirm click, so this order
        // works.
        deleteConfirmPopup.setOnConfirmClickListener(delete -> onConfirmDelete(selected, selectedChatList, msg, delete));
    }

    private void onConfirmDelete(boolean selected, List<MsgBean> selectedChatList, MsgBean msg, boolean delete) {
        // With selected set, every message in selectedChatList is deleted. Otherwise only msg is
        // deleted.
        if (selected) {
            deleteMessages(selectedChatList, true);
        } else {
            deleteSingleMessage(msg, true);
        }
    }

    @Override
    public boolean isMessageEnabled() {
        return true;
    }

    @Override
    public void forwardMessages(ArrayList<String> msgFps, boolean merge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        // The result comes back through the inherited fileSelectLauncher; isFileHelper tells the
        // target screen where the forward began.
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", msgFps);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", merge);
        intent.putExtra("isFileHelper", true);
        fileSelectLauncher.launch(intent);
    }

    @Override
    public void onAtTyped() {
    }

    @Override
    public boolean handleChatMessage(MsgBean msgBean, String action) {
        return false;
    }

    @Override
    public void refreshMessages(boolean first) {
        // Runs only on the first refresh of a positioned entry, so later reloads keep the user's
        // scroll position.
        if (isComeInWithPosition && first) {
            locateMessage(positionMsgFp, positionMsgTime, 3);
        }
    }

    @Override
    public void setMultiSelect(boolean select) {
    }

    @Override
    public void onMessageTap(MsgBean msg) {

    }

    @Override
    public void onAvatarTap(MsgBean msg) {
        // A tap on the avatar of one of your own messages opens the current user's contact detail.
        // Taps on other avatars do nothing.
        if (msg.isMeSend()) {
            String userId = UserSession.getCurrentUserId();
            Intent intent = RouterUtils.createIntent("com.zenlezo.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", userId);
            contactDetailLauncher.launch(intent);
        }
    }


    @Override
    public void onAvatarLongPress(View view, MsgBean msg) {

    }

    @Override
    public void onMessageClick(MsgBean msg) {
        // The second element of the sender pair is used as the user id for the contact-detail
        // screen.
        Pair<String, String> sender = VoiceHelper.getSenderInfo(msg, true);
        Intent intent = RouterUtils.createIntent("com.zenlezo.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", sender.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void showMenu() {
        Intent intent = SingleChatManageActivity.createIntentWithFileHelper(this, chatId, chatName, chatAvatar, false, true);
        // Launched through manageLauncher, so an OK result from the manage screen reloads history
        // in onManageResult.
        manageLauncher.launch(intent);
    }

    @Override
    public boolean canWithdraw(MsgBean msg, boolean allowed) {
        // For example, allowed true on a received message gives false; both conditions must hold.
        return allowed && msg.isMeSend();
    }

    @Override
    public void initView() {
        // Both flags are set before super.initView so the base setup already runs in single-chat
        // mode without the link area.
        isGroup = false;
        linkAreaEnabled = false;
        super.initView();
        nicknameTv.setText(chatName);
        connectStatusTv.setVisibility(View.GONE);
        ipTv.setVisibility(View.GONE);
        scheduleDeleteView.setVisibility(View.GONE);
        chatListAdapter.setHeaderVisible(true);
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(View.GONE);
        // The observer is bound to this activity's lifecycle, so events stop once it is destroyed.
        EventHub.getInstance().with("showFileHelper").observe(FileHelperChatActivity.this, this::onFileHelperShown);
    }

    private void onFileHelperShown(Object event) {
        if (!BuildFlags.FILE_HELPER_ENABLED) {
            exitChat();
        }
    }
}
