/*
 * One-to-one chat screen built on ChatActivity, adding friend-specific state on top of the shared
 * message list. initView marks the chat as non-group, shows the cached online state and toggles
 * the schedule-delete view from a setting. onEvent loads the friend from the local store and then
 * from the server. Both sources set isFriendDisabled, which is then read by the online-status
 * listener, multi-select and the manage screen. The status listener is added in onEvent and
 * removed in onDestroy. Profile screens report avatar, name and disabled changes back through
 * contactDetailLauncher.
 */
package com.zenlezo.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.HttpExceptionHandler;
import com.zenlezo.base.http.api.SendApplyApi;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivityChatBinding;
import com.zenlezo.im.chat.pop.FriendApplyConfirmPopup;
import com.zenlezo.im.chat.pop.MessageAtPickerPopup;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.imsdk.contact.api.FriendDetailApi;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import unnamed.ActivityRouter;
import unnamed.ChatManager;
import unnamed.ConversationHub;
import unnamed.DefaultHttpListener;
import unnamed.HttpRequester;
import unnamed.HttpResultCallback;
import unnamed.LiveDataBus;
import unnamed.MultiSelectManager;
import unnamed.OnlineStatusListener;
import unnamed.OnlineStatusManager;
import unnamed.PopupDialogs;
import unnamed.SettingsManager;
import unnamed.ToastUtils;
import unnamed.UserHelper;
import unnamed.VoiceHelper;

public class SingleChatActivity extends ChatActivity<ActivityChatBinding> {

    /**
     * Written by loadFriendInfo (local, then server) and by contactDetailLauncher results; it
     * blocks multi-select and freezes the online indicator while true.
     */
    public boolean isFriendDisabled;

    /**
     * An empty or null chatId returns without opening anything.
     */
    public static void startSimple(Context context, String chatId, String chatName, String chatUrl) {
        if (TextUtils.isEmpty(chatId))
            return;
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatUrl);
        context.startActivity(intent);
    }

    /**
     * The position extras let refreshMessages jump to a given message once the newest page has
     * loaded.
     */
    public static void startWithPosition(Context context, String chatId, String chatName, String chatUrl, String positionMsgFp, long positionMsgTime) {
        if (TextUtils.isEmpty(chatId))
            return;
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatUrl);
        intent.putExtra("isComeInWithPosition", true);
        intent.putExtra("positionMsgFp", positionMsgFp);
        intent.putExtra("positionMsgTime", positionMsgTime);

        context.startActivity(intent);
    }

    /**
     * An OK result from the manage screen reloads history from the start via loadHistory(true,
     * null).
     */
    public ActivityResultLauncher<Intent> manageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onManageResult
    );

    public ActivityResultLauncher contactDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String userId = data.getStringExtra("userId");
                            if (TextUtils.isEmpty(userId)) {
                                return;
                            }

                            // Only results about this chat's partner apply. For example, opening
                            // one's own profile through onAvatarTap returns the user's own id, and
                            // nothing here changes.
                            if (chatId.equals(userId)) {
                                String avatar = data.getStringExtra("avatar");
                                chatAvatar = avatar;
                                chatListAdapter.setChatAvatar(avatar);
                                String nickName = data.getStringExtra("nickOrRemark");
                                chatName = nickName;
                                chatListAdapter.setChatName(chatName);
                                nicknameTv.setText(chatName);
                                // 好友禁用
                                boolean isDisabled = data.getBooleanExtra("isDisabled", false);
                                isFriendDisabled = isDisabled;
                                chatListAdapter.setFriendDisabled(isDisabled);
                                // A full refresh is used because avatar, name and disabled state
                                // affect every message row.
                                chatListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
    );

    @Override
    public void initView() {
        isGroup = false;
        super.initView();
        nicknameTv.setText(chatName);
        // Only the exact string "false" hides the view; any other value, including null, shows it.
        // The observer below applies the same rule again on each "updateChatUpFile" event.
        if ("false".equals(SettingsManager.getInstance().getUpFileSwitch())) {
            scheduleDeleteView.setVisibility(View.GONE);
        }else{
            scheduleDeleteView.setVisibility(View.VISIBLE);
        }

        //check friend online status
        boolean isOnline = OnlineStatusManager.getInstance().isOnline(chatId);
        // This is only the starting value; later changes arrive through contactStatusListener.
        onlineIconView.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        LiveDataBus.getInstance().with("updateChatUpFile").observe(this, event -> {
            if ("false".equals(SettingsManager.getInstance().getUpFileSwitch())) {
                scheduleDeleteView.setVisibility(View.GONE);
            }else{
                scheduleDeleteView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onEvent() {
        super.onEvent();
        // The message holder's completion callback opens the friend-apply popup.
        chatListAdapter.setOnMessageListener(new BaseMessageHolder.SimpleCallback() {
            @Override
            public void onDone() {
                showApplyPopup();
            }
        });

        loadFriendInfo();

        // 设置好友在线状态监听
        OnlineStatusManager.getInstance().addListener(contactStatusListener);
    }

    // 好友在线状态监听
    public final OnlineStatusListener contactStatusListener = new OnlineStatusListener() {
        @Override
        public void onStatusChanged(boolean isOnline, String fromId, String statusDesc) {
            // Events for other users are ignored, and so is this user's status while the friend is
            // disabled. That leaves the indicator as it was.
            if (chatId.equals(fromId)) {
                if (!isFriendDisabled) {
                    onlineIconView.setVisibility(isOnline ? View.VISIBLE : View.GONE);

                    // The fetched contact does not matter here, because updateContact only hides
                    // ipTv.
                    ContactEntity contactEntity = ContactDaoManager.getInstance().getFriend(currentUid, chatId);
                    updateContact(contactEntity);
                }
            }
        }
    };

    @Override
    public boolean isMessageEnabled() {
        return true;
    }

    @Override
    public void setMultiSelect(boolean isSelect) {
        // A disabled friend gets a toast instead of entering multi-select.
        if (isFriendDisabled) {
            ToastUtils.show(StringUtils.getString(R.string.member_user_disabled));
            return;
        }

        MultiSelectManager.getInstance().start(chatId, chatName, chatAvatar, isSelect);
    }

    @Override
    public int getGroupMemberRole() {
        // Always 0 in a one-to-one chat.
        return 0;
    }

    private void onManageResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            loadHistory(true, null);
        }
    }

    @Override
    public void refreshMessages(boolean first) {
        // Does nothing unless the chat was opened with a target message. It then locates that
        // message only after the newest page was loaded.
        if (isComeInWithPosition) {
            if (first) {
                locateMessage(positionMsgFp, positionMsgTime, 3);
            }
        }
    }

    @Override
    public void onMessageTap(MsgBean msg) {
    }

    @Override
    public boolean handleChatMessage(MsgBean msg, String action) {
        return false;
    }

    @Override
    public void onMessageClick(MsgBean msg) {
        // Opens the profile of the user id held in the pair's second element; the result comes
        // back through contactDetailLauncher.
        Pair<String, String> sender = VoiceHelper.getSenderInfo(msg, true);

        Intent intent = ActivityRouter.intentOf("com.zenlezo.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", sender.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onAvatarTap(MsgBean msg) {
        // Tapping one's own message opens the current user's profile. That id never equals chatId,
        // so the returned result changes nothing.
        String userId = msg.isMeSend() ? UserHelper.getUserUid()
                : msg.getFromRealUid();
        Intent intent = ActivityRouter.intentOf("com.zenlezo.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", userId);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onAvatarLongPress(View v, MsgBean msg) {

    }

    @Override
    public void onAtTyped() {
        showAtPicker();
    }

    @Override
    public void onPayPasswordChecked(boolean isChecked) {
        ConversationHub.getInstance().getConversationService().updateChatSetting(1, isChecked, chatId, "0");
    }

    @Override
    public void showMenu() {
        manageLauncher.launch(SingleChatManageActivity.createIntent(this, chatId, chatName, chatAvatar, isFriendDisabled));
    }

    /**
     * The local record gives an immediate name and disabled state, and the server call then
     * overwrites the avatar and disabled state. A null userInfo looks up the contact with an empty
     * user id.
     */
    public final void loadFriendInfo() {
        ContactEntity contactEntity = ContactDaoManager.getInstance().getFriend(
                userInfo == null ? "" : userInfo.getUserUid(), chatId
        );

        if (contactEntity != null) {
            chatName = contactEntity.getNickNameOrUserName();
            chatListAdapter.setChatName(chatName);
            nicknameTv.setText(chatName);
        }

        // check disabled
        isFriendDisabled = contactEntity != null && contactEntity.isStatusDisabled();
        chatListAdapter.setFriendDisabled(isFriendDisabled);

        updateContact(contactEntity);

        //get friend info
        HttpRequester.request(this,
                new FriendDetailApi()
                        .setFriendUserUid(chatId)
                        .setUserUid(currentUid),
                new HttpResultCallback<HttpData<ContactEntity>>(new DefaultHttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ContactEntity> result) {
                        if (result.getData() != null) {
                            chatAvatar = result.getData().getAvatar();
                            isFriendDisabled = result.getData().isStatusDisabled();
                            chatListAdapter.setFriendDisabled(isFriendDisabled);

                            // A value of 0 is ignored. Otherwise deletion runs only when the value
                            // differs from the one saved for this chat, and the new value is then
                            // saved. For example, with 0 saved and 5000 returned,
                            // doScheduleDelete(5000, 0) runs and 5000 is stored; a later open that
                            // returns 5000 again skips it.
                            long canMsgTime = result.getData().getCanMsgTime();
                            if (canMsgTime != 0) {
                                if (SettingsManager.getInstance().getCanMsgTime(chatId) != canMsgTime) {
                                    doScheduleDelete(canMsgTime, 0);
                                    SettingsManager.getInstance().saveCanMsgTime(chatId, canMsgTime);
                                }
                            }

                            updateContact(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e, false);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    public final synchronized void updateContact(ContactEntity contactEntity) {

        runOnUiThread(() -> {
            this.hideOverlay();
        });
    }

    private void hideOverlay() {
        ipTv.setVisibility(View.GONE);
    }

    public final void showApplyPopup() {
        // The popup cannot be dismissed by an outside tap; only confirm sends the request.
        new PopupDialogs.PopupBuilder(this)
                .dismissOnTouchOutside(false)
                .asCustom(new FriendApplyConfirmPopup(this)
                        .setOnConfirmListener(() -> {
                            sendFriendApply();
                        }))
                .show();
    }

    public final void sendFriendApply() {
        HttpRequester.request(this,
                new SendApplyApi().setUserUid(UserHelper.getUserUid()).setFriendUserUid(chatId),
                new HttpResultCallback<HttpData<Boolean>>(new DefaultHttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        // A null or false result counts as failure.
                        if (result.getData() != null && result.getData()) {
                            ToastUtils.showRes(R.string.contact_apply_sent);
                        } else {
                            ToastUtils.show(getString(R.string.common_operate_fail));
                        }
                    }
                });
    }

    public final void showAtPicker() {
        // The picker gets exactly two entries, the current user first and then the friend. The
        // friend's role and head-wear fields come from the local contact, or are empty strings if
        // it is missing.
        List<MessageAtPickerPopup.AtMember> list = new CopyOnWriteArrayList<>();
        MessageAtPickerPopup.AtMember currentUser = new MessageAtPickerPopup.AtMember(
                ChatManager.getInstance().getUserInfo().getUserUid(), ChatManager.getInstance().getUserInfo().getAvatar(),
                ChatManager.getInstance().getUserInfo().getNickName(), ChatManager.getInstance().getUserInfo().getRoleName(),
                ChatManager.getInstance().getUserInfo().getRoleNameEn(), ChatManager.getInstance().getUserInfo().getHeadWearUrl());
        list.add(currentUser);

        ContactEntity contactEntity = ContactDaoManager.getInstance().getFriendInfo(ChatManager.getInstance().getUserInfo().getUserUid(), chatId);
        String roleName = contactEntity == null ? "" : contactEntity.getRoleName();
        String roleNameEn = contactEntity == null ? "" : contactEntity.getRoleNameEn();
        String headWearUrl = contactEntity == null ? "" : contactEntity.getHeadWearUrl();
        MessageAtPickerPopup.AtMember friend = new MessageAtPickerPopup.AtMember(chatId, chatAvatar, chatName, roleName, roleNameEn, headWearUrl);
        list.add(friend);

        // The keyboard is hidden first so it does not cover the popup.
        KeyboardUtils.hideSoftInput(getWindow());
        new PopupDialogs.PopupBuilder(SingleChatActivity.this)
                .dismissOnBackPressed(false)
                .asCustom(new MessageAtPickerPopup(SingleChatActivity.this, list, "", new MessageAtPickerPopup.OnAtMemberSelectListener() {
                    @Override
                    public void onSelected(MessageAtPickerPopup.AtMember memberEntity) {
                        insertAtMember(memberEntity);
                    }
                })).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册联系人状态监听
        OnlineStatusManager.getInstance().removeListener(contactStatusListener);
    }

    @Override
    public void onStart(Call call) {

    }
}
