/*
 * Drives a group conversation screen on top of ChatActivity. ChatManager.getGroupInfo fills
 * groupEntity, and that shared record then decides the user's role, the member count in the title,
 * withdraw rights, the mute banner and whether calls are allowed. Incoming messages pass through
 * handleChatMessage, which turns system and call events into group reloads, flag updates and
 * call-panel changes. The call panel keeps either groupCallEvent or bizCallEvent, chosen by
 * isGroupCallMode from boot config, and fetchCallStatus refills it from the server when a local
 * update cannot be applied. Mute status drives a one-second Timer countdown, which onDestroy
 * cancels together with the event-bus listeners registered in onEvent.
 */
package com.zenlezo.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.racing.models.BootInfo;
import com.zenlezo.base.view.custom.CustomRightBluePopup;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ChatLinkRvAdapter;
import com.zenlezo.im.chat.adapter.GroupChatCallPanelAdapter;
import com.zenlezo.im.chat.adapter.MsgLongActionPopRvAdapter;
import com.zenlezo.im.chat.api.GroupNoticeCheckApi;
import com.zenlezo.im.chat.databinding.ActivityChatBinding;
import com.zenlezo.im.chat.pop.MessageAtPickerPopup;
import com.zenlezo.im.chat.pop.MsgLongActionPop;
import com.zenlezo.im.chat.view.ChatBottomBar;
import com.zenlezo.imsdk.db.greendao.GroupEntity;
import com.zenlezo.imsdk.netty.model.GroupMember;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.zenlezo.imsdk.netty.model.call.BizCallEvent;
import com.zenlezo.imsdk.netty.model.call.CallMemberDTO;
import com.zenlezo.imsdk.netty.model.call.GroupCallNotifyEvent;
import com.zenlezo.imsdk.netty.model.call.ICallEvent;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CallEventCallback;
import unnamed.CallManager;
import unnamed.ChatEventBus;
import unnamed.ChatInfoNotifier;
import unnamed.ChatManager;
import unnamed.CurrentUser;
import unnamed.ErrorHelper;
import unnamed.GroupInfoCallback;
import unnamed.GroupMemberStore;
import unnamed.GroupMembersCallback;
import unnamed.GroupOperationCallback;
import unnamed.HttpHelper;
import unnamed.HttpResultCallback;
import unnamed.IntentHelper;
import unnamed.MessageHolderFactory;
import unnamed.MsgHistoryCallback;
import unnamed.MuteStatusCallback;
import unnamed.NoticeFormatter;
import unnamed.PopupDialogs;
import unnamed.ResponseHolder;
import unnamed.SendTimeRecorder;
import unnamed.ServerClock;
import unnamed.SettingsManager;
import unnamed.SimpleOpCallback;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;
import unnamed.VoiceHelper;

@SuppressLint("SetTextI18n")
public class GroupChatActivity extends ChatActivity<ActivityChatBinding> {

    /**
     * Current call when not in group-call mode. It is set by handleBizCall and cleared by
     * resetCallPanel, and it is read only when isGroupCallMode is false.
     */
    public BizCallEvent bizCallEvent;
    /**
     * Current call in group-call mode. Its participant list is kept equal to the panel adapter's
     * data so that restoreCallPanel can redraw the same members later.
     */
    public GroupCallNotifyEvent groupCallEvent;
    /**
     * Latest group record from getGroupInfo, or from onAbnormal, where it may be null. It stays
     * null until the first callback, so most readers check it before use.
     */
    public GroupEntity groupEntity;
    /**
     * Repeating one-second mute countdown. startCountdown creates a new one each time and
     * cancelCountdown stops it and sets it back to null.
     */
    public Timer countdownTimer;
    public GroupChatCallPanelAdapter callPanelAdapter;
    /**
     * Created on the first @ picker request and reused after that; later calls only replace its
     * member list.
     */
    public MessageAtPickerPopup atPickerPopup;
    /**
     * Rebuilt each time an avatar is long-pressed, with items that depend on that message.
     */
    public AttachPopupView longActionPopup;
    /**
     * Whether the voice and video menu entries and the call panel may show. It is recomputed by
     * updateCallEnabled each time group info loads or a call-permission event arrives.
     */
    public boolean callEnabled = true;
    /**
     * True when the boot config's video source equals "0", which selects the notify-style call
     * events over biz events. If that config can't be read, it keeps its default of true.
     */
    public boolean isGroupCallMode = true;
    /**
     * Reloads messages only when the contact detail screen returns RESULT_OK.
     */
    public ActivityResultLauncher<Intent> contactDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    refreshMessages();
                }
            });
    /**
     * Result from the settings screen goes to onSettingResult, which may reload history.
     */
    public ActivityResultLauncher<Intent> settingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSettingResult);

    /**
     * Marks the current notice read on the server and hides the banner straight away, without
     * waiting for the reply. The callback only updates readStatus or shows the error. Without a
     * group record or a notice, nothing happens.
     */
    private void onNoticeCloseClick(View v) {
        if (groupEntity != null && groupEntity.getGroupNotice() != null) {
            ChatManager.getInstance().readGroupNotice(groupEntity.getGroupId(), groupEntity.getGroupNotice().getNoticeId(), new NoticeReadCallback(this));
            mBinding.areaGroupNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null makes openGroupNotice show the notice list rather than check one notice.
     */
    private void onNoticeClick(View v) {
        openGroupNotice(null);
    }

    /**
     * Only an OK result whose data carries isClearHistory=true reloads history from scratch; every
     * other result is ignored.
     */
    private void onSettingResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent currentData = result.getData();
            if (currentData != null && currentData.getBooleanExtra("isClearHistory", false)) {
                //清空历史记录
                loadHistory(true, null);
            }
        }
    }

    private void onJoinCallClick(View v) {
        joinCall();
    }

    /**
     * 是否群通知
     */
    public final boolean isGroupInform() {
        if (groupEntity != null) {
            return groupEntity.isGroupInformStatus();
        }
        return false;
    }

    @Override
    public int getGroupMemberRole() {
        if (groupEntity != null) {
            return groupEntity.getUserGroupRole();
        }
        return 0;
    }

    @Override
    public boolean canWithdraw(MsgBean msgBean, boolean allowed) {
        if (!allowed) {
            return false;
        }

        BootInfo bootInfo = SettingsManager.getInstance().getBootInfo();
        // Missing boot info or config counts as the recall flag being off.
        boolean groupWithdraw = bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().getGroupMangerMessageRecallTime() == 1;
        int role = getGroupMemberRole();
        if (role == 1) {
            return msgBean.isMeSend() || groupWithdraw && msgBean.getGroupMemberRole() != 2 && msgBean.getGroupMemberRole() != 1;
        }
        if (role == 2) {
            return msgBean.isMeSend() || groupWithdraw;
        }
        return msgBean.isMeSend() && canRecall(msgBean, bootInfo);
    }

    @Override
    public boolean isLinkEnabled() {
        // Link editing is limited to the two elevated roles.
        return getGroupMemberRole() == 1 || getGroupMemberRole() == 2; // 群主或管理员
    }

    @Override
    public boolean isMessageEnabled() {
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1 && !SettingsManager.getInstance().canSendMessage(chatId)) {
            ToastHelper.show(R.string.chat_send_msg_too_fast);
            return false;
        }
        long localSendTime = ServerClock.now();
        SettingsManager.getInstance().setLastSendTime(chatId, localSendTime);
        if (groupEntity != null) {
            groupEntity.setLocalSendTime(localSendTime);
        }
        SendTimeRecorder.getInstance().record(chatId, localSendTime);
        return true;
    }

    @Override
    public void publishChatInfo(boolean open) {
        String memberCount;
        if (groupEntity != null) {
            if ("true".equals(SettingsManager.getInstance().getShowMemberCount())) {
                memberCount = String.valueOf(groupEntity.getMemberCount());
            } else {
                BootInfo bootInfo = SettingsManager.getInstance().getBootInfo();
                boolean allowAll = bootInfo != null && bootInfo.getConfigInfo() != null
                        && bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() != 1;
                if (allowAll || getGroupMemberRole() == 2 || getGroupMemberRole() == 1) {
                    memberCount = String.valueOf(groupEntity.getMemberCount());
                } else {
                    memberCount = "";
                }
            }
        } else {
            memberCount = "";
        }
        ChatInfoNotifier.getInstance().getListener().onChatInfo(2, open, chatId, memberCount);
    }

    @Override
    public Pair<Boolean, Pair<Long, Long>> getActiveScore() {
        if (groupEntity == null) {
            return super.getActiveScore();
        }
        boolean activeEnabled = groupEntity.isActiveEnabled();
        GroupMember member = GroupMemberStore.getInstance().getMember(chatId, currentUid);
        if (member == null) {
            return super.getActiveScore();
        }
        long activityScore = member.getActivityScore();
        long dailyScore = member.getDailyScore();
        return new Pair<>(activeEnabled, new Pair<>(activityScore, dailyScore));
    }

    @Override
    public boolean handleChatMessage(MsgBean msgBean, String action) {
        if (msgBean.getMessageType() == 8 && msgBean.getBackMsgType() <= 0) {
            return true;
        }
        if (msgBean.getMessageType() == MessageHolderFactory.CALL) {
            // Status 1 opens a new call panel. Statuses 9 and 10 add the operated users, statuses
            // 3, 4, 5, 7 and 12 remove them, and status 11 clears the panel. Any other status
            // returns true without change.
            switch (msgBean.getBizCallEvent().getStatus()) {
                case 1:
                    handleBizCall(msgBean.getBizCallEvent());
                    return false;
                case 3:
                case 4:
                case 5:
                case 7:
                case 12:
                    updateCallMembersFromBiz(msgBean.getBizCallEvent(), false);
                    return true;
                case 9:
                case 10:
                    updateCallMembersFromBiz(msgBean.getBizCallEvent(), true);
                    return true;
                case 11:
                    resetCallPanel();
                    return false;
                default:
                    return true;
            }
        }
        switch (msgBean.getDisplayType()) {
            case 200:
                // Shown only when the system content asks to be displayed.
                return !msgBean.getSystemMsgContent().isNeedDisplay();

            case 208:
            case 213:
            case 219:
            case 2131:
                // Reloads group info with the notice but without mute or call status, then returns
                // a flag based on inform status.
                loadGroupInfo(false, true, false, false);
                return !isGroupInform();

            case 220:
            case 232:
            case 2201:
                return !isGroupInform();

            // 更新头像
            case 231:
                setGroupAvatar(msgBean.getSystemMsgContent().getExtra());
                return !isGroupInform();

            // 更改群名称
            case 210:
                setGroupName(msgBean.getSystemMsgContent().getExtra());
                return !isGroupInform();

            case 2031:
                // The user's own quit shows tips and returns false, whatever the inform status.
                showQuitTips(StringUtils.getString(R.string.chat_msg_group_quit_by_me), false);
                return false;

            case 2041:
                // With inform status off the chat closes; with it on the user stays and sees tips
                // instead.
                if (!isGroupInform()) {
                    closeChat();
                    return true;
                }
                showQuitTips(StringUtils.getString(R.string.chat_msg_group_quite_already), false);
                return false;

            case 205:
                if (!isGroupInform()) {
                    closeChat();
                    return true;
                }
                showQuitTips(StringUtils.getString(R.string.chat_msg_group_del_already), false);
                return false;

            case 204:
            case 215:
            case 2042:
            case 2044:
            case 2151:
                // Member-changing types first run onMemberChanged and then fall into the shared
                // reload path below.
                onMemberChanged();
                // fall through
            case 203:
            case 2032:
            case 2152:
            case 2153:
            case 2154:
            case 2155:
                // Refreshes group info without mute status and resyncs the member list for this
                // chat. Hidden system content then returns true whatever the inform status.
                reloadGroupInfo(false);
                if (chatId != null) {
                    ChatManager.getInstance().syncGroupMembers(chatId, null);
                }
                if (!msgBean.getSystemMsgContent().isNeedDisplay()) {
                    return true;
                }
                return !isGroupInform();

            case 207:
            case 2071:
            case 2212:
            case 2213:
                // For these types only the mute status is fetched again.
                loadMuteStatus();
                return !isGroupInform();

            case 206:
            case 211:
            case 2111:
                // These types reload group info including mute status, then fetch messages again
                // from the oldest loaded entry's time.
                reloadGroupInfo(true);
                refreshMessages();
                if (!msgBean.getSystemMsgContent().isNeedDisplay()) {
                    return true;
                }
                return !isGroupInform();

            case 2061:
                // Same reload as above, but it returns true whatever the display settings.
                reloadGroupInfo(true);
                refreshMessages();
                return true;

            case 209:
                // Shows the interdiction popup here; type 2091 below dismisses it.
                showTipsPopup(StringUtils.getString(R.string.chat_group_error_interdiction));
                return true;
            case 2091:
                dismissTipsPopup();
                return true;

            case 212:
                // From here down most types only set a flag on the group record and return true.
                setPrivateChat(true);
                return true;
            case 2121:
                setPrivateChat(false);
                return true;

            case 234:
                // Recomputes call permission and the menu, not just the stored flag.
                updateCallEnabled(true);
                return true;
            case 2341:
                updateCallEnabled(false);
                return true;

            case 236:
                setMessageInform(true);
                return true;
            case 2361:
                setMessageInform(false);
                return true;

            case 238:
                setInformStatus(true);
                return true;
            case 2381:
                setInformStatus(false);
                return true;

            case 504:
                // Feeds the notify-mode panel; handleCallNotify ignores the event in biz mode.
                handleCallNotify(msgBean.getSystemMsgContent().getExtraGroupCall());
                return false;
            case 5041: // 通话结束
                resetCallPanel();
                return false;
            case 5042: // 加入通话
                updateCallMemberFromNotify(msgBean.getSystemMsgContent().getExtraGroupCall(), msgBean, true);
                return true;
            case 5043: // 离开通话
                updateCallMemberFromNotify(msgBean.getSystemMsgContent().getExtraGroupCall(), msgBean, false);
                return true;

            default:
                return false;
        }
    }

    /**
     * When boot config allows calls, or is missing, the group's net-call flag is stored.
     * callEnabled is then true for roles 1 and 2, and for other roles only when enabled is false.
     * When config turns calls off, the flag is forced false and calls are hidden for everyone.
     * Example: role 0 with enabled true makes callEnabled false.
     */
    public final void updateCallEnabled(boolean enabled) {
        BootInfo bootInfo = SettingsManager.getInstance().getBootInfo();
        boolean isCallEnabled = bootInfo == null || bootInfo.getConfigInfo() == null || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
        if (isCallEnabled) {
            if (groupEntity != null)
                groupEntity.setNetCall(enabled);
            callEnabled = getGroupMemberRole() == 2 || getGroupMemberRole() == 1 || !enabled; // 群主或管理员
        } else {
            if (groupEntity != null)
                groupEntity.setNetCall(false);
            callEnabled = false; //不显示音视频
        }
        mBinding.chatBottomBar.setMenuItemVisible(ChatBottomBar.MENU_ITEM_VIDEO, callEnabled);
        mBinding.chatBottomBar.setMenuItemVisible(ChatBottomBar.MENU_ITEM_VOICE, callEnabled);
        // Panel visibility depends on both the new flag and whether the adapter holds members.
        updateCallPanelVisibility();
    }

    public final void updateCallPanelVisibility() {
        // The panel shows only when calls are allowed and at least one call member is listed.
        if (callEnabled && !callPanelAdapter.getData().isEmpty()) {
            mBinding.areaCallPanel.setVisibility(View.VISIBLE);
        } else {
            mBinding.areaCallPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the header drawable when the panel collapses or expands, through the listener set in
     * initCallPanel.
     */
    private void updateCallHeaderBackground(boolean isCollapsed) {
        mBinding.areaCallPanel.getHeaderLayout()
                .findViewById(R.id.area_call_header)
                .setBackgroundResource(isCollapsed ? R.drawable.bg_chat_call_panel_top : R.drawable.bg_chat_call_panel_normal);
    }

    public final void setInformStatus(boolean status) {
        if (groupEntity != null)
            groupEntity.setIsGroupInformStatus(status);
    }

    public final void setMessageInform(boolean status) {
        if (groupEntity != null)
            groupEntity.setMessageInform(status);
    }

    public final void setPrivateChat(boolean status) {
        if (groupEntity != null)
            groupEntity.setPrivateChat(status);
    }

    /**
     * Sets the title to the name plus "(count)", using the same visibility rules as
     * publishChatInfo. Example: name "Team" with 12 members gives "Team(12)". When a count is
     * added, a second pass after layout lets VoiceHelper fit the title. Without a group record
     * only the bare name is shown.
     */
    public final void setGroupName(String name) {
        chatName = name;
        if (groupEntity != null) {
            groupEntity.setGroupName(name);
            String memberCount = "";
            if ("true".equals(SettingsManager.getInstance().getShowMemberCount())) { // 人数显示开关(管家)
                memberCount = "(" + groupEntity.getMemberCount() + ")";
            } else {
                BootInfo bootInfo = SettingsManager.getInstance().getBootInfo();
                boolean allowAll = bootInfo != null && bootInfo.getConfigInfo() != null
                        && bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() != 1;  // 人数显示开关(运营)
                if (allowAll || getGroupMemberRole() == 2 || getGroupMemberRole() == 1) {  // 群主或管理员
                    memberCount = "(" + groupEntity.getMemberCount() + ")";
                }
            }
            nicknameTv.setText(name + memberCount);
            if (TextUtils.isEmpty(memberCount)) return;
            String finalMemberCount = memberCount;
            nicknameTv.post(() -> VoiceHelper.setTitleWithCount(nicknameTv, name, finalMemberCount, 0));
        } else {
            nicknameTv.setText(name);
        }
    }

    public final void setGroupAvatar(String avatarUrl) {
        chatAvatar = avatarUrl;
        if (groupEntity != null)
            groupEntity.setGroupAvatar(avatarUrl);
    }

    /**
     * Builds the @ list with an "all" entry of id "-1" first, and skips members whose role is 3. A
     * null list means the member fetch failed, so only a toast is shown. The popup is created
     * once, and later calls swap in the new members.
     */
    public final void showAtMemberPicker(List<GroupMember> members) {
        if (members == null) {
            ToastHelper.show(R.string.chat_message_toast_get_group_member_fail);
            return;
        }

        List<MessageAtPickerPopup.AtMember> atMembers = new CopyOnWriteArrayList<>();
        atMembers.add(new MessageAtPickerPopup.AtMember("-1", null,
                getString(R.string.chat_group_at_all)));
        for (GroupMember member : members) {
            if (member.getRole() == 3) continue;
            atMembers.add(new MessageAtPickerPopup.AtMember(member.getUserUid(), member.getUserAvatar(),
                    member.getUserNickname(), member.getRealSendName(), member.getNicknameInGroup(),
                    member.getRoleName(), member.getRoleNameEn(), member.getHeadWearUrl()));
        }
        if (atPickerPopup == null) {
            atPickerPopup = new MessageAtPickerPopup(this,
                    atMembers, chatId, new MessageAtPickerPopup.AtMemberSelectListener() {
                @Override
                public void onSelect(MessageAtPickerPopup.AtMember atMember) {
                    insertAtMember(atMember);
                }
            });
        } else {
            atPickerPopup.setMembers(atMembers);
        }
        // The keyboard is hidden before showing, and the popup is built so that it does not reopen
        // it.
        KeyboardUtils.hideSoftInput(getWindow());
        new PopupDialogs.PopupBuilder(this).autoOpenSoftInput(false).asCustom(atPickerPopup).show();
    }

    @Override
    public void initView() {
        // Set before the base initialisation runs.
        showRedEnvelope = true;
        super.initView();
        nicknameTv.setText("" + chatName);
        ipTv.setVisibility(View.GONE);
        initCallPanel();
        scheduleDeleteView.setVisibility(View.GONE);

        // A missing boot config or value makes this lookup throw, and the empty catch then leaves
        // isGroupCallMode at true.
        try {
            isGroupCallMode = SettingsManager.getInstance().getBootInfo().getConfigInfo().getVideo_source_config().equals("0");
        } catch (Exception e) {}
    }

    /**
     * Must run before any call event is handled, because callPanelAdapter is used without a null
     * check elsewhere. Call members show in a six-column grid with 5dp spacing, and the join
     * button calls joinCall.
     */
    public final void initCallPanel() {
        mBinding.areaCallPanel.setStatusChangeListener(this::updateCallHeaderBackground);
        click(mBinding.areaCallPanel.getContentLayout().findViewById(R.id.bt_call_content_join), this::onJoinCallClick);
        callPanelAdapter = new GroupChatCallPanelAdapter(R.layout.item_chat_call_panel);
        RecyclerView callMembersRv = mBinding.areaCallPanel.getContentLayout().findViewById(R.id.rv_call_content);
        callMembersRv.setLayoutManager(new GridLayoutManager(this, 6));
        callMembersRv.addItemDecoration(new GridSpacingItemDecoration(6, SizeUtils.dp2px(5), false));
        callMembersRv.setAdapter(callPanelAdapter);
    }

    @Override
    public void onAtTyped() {
        if (groupEntity == null) {
            return;
        }
        if (groupEntity.isPrivateChat() && getGroupMemberRole() == 0) {
            return;
        }
        ChatManager.getInstance().getGroupMembers(chatId, new GroupMembersCallback() {
            @Override
            public void onSuccess(List<GroupMember> members) {
                groupEntity.setGroupMemberList(members);
                showAtMemberPicker(members);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
            }
        });
    }

    @Override
    public void showMenu() {
        // Opens group settings; onSettingResult handles whatever comes back.
        Intent intent = GroupChatSettingActivity.createIntent(this, chatId, chatName, chatAvatar);
        settingLauncher.launch(intent);
    }

    @Override
    public void onEvent() {
        super.onEvent();
        click(mBinding.btGroupNoticeClose, this::onNoticeCloseClick);
        click(mBinding.areaGroupNotice, this::onNoticeClick);
        loadGroupInfo(true, true, true, false);
        ChatEventBus.getInstance().setRefreshListener(() -> refreshMessages());
        ChatEventBus.getInstance().setDeleteListener(this::deleteMessagesByUids);
    }

    @Override
    public void onAvatarClick(MsgBean msgBean) {
        if (groupEntity == null) {
            return;
        }
        String id;
        if (msgBean.isMeSend()) {
            id = CurrentUser.getUid();
        } else {
            id = msgBean.getFromRealUid();
        }
        GroupMember member = GroupMemberStore.getInstance().getMember(chatId, id);
        if (msgBean.getGroupMemberRole() != 3 && member != null && member.getRoleId() != 0) {
            if (!"true".equals(SettingsManager.getInstance().getAllowPrivateChat()) && groupEntity.isPrivateChat() && getGroupMemberRole() == 0) {
                return;
            }
            Intent intent = IntentHelper.create("com.zenlezo.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", id);
            intent.putExtra("groupId", chatId);
            contactDetailLauncher.launch(intent);
        }
    }

    /**
     * Drops both stored call events, collapses and hides the panel, and empties the adapter's list
     * in place without notifying it.
     */
    public final void resetCallPanel() {
        groupCallEvent = null;
        bizCallEvent = null;
        mBinding.areaCallPanel.hide(true);
        mBinding.areaCallPanel.setVisibility(View.GONE);
        callPanelAdapter.getData().clear();
    }

    @Override
    public void onSelectModeChanged(boolean selecting) {
        if (groupEntity == null) {
            return;
        }
        GroupEntity.GroupNoticeDTO notice = groupEntity.getGroupNotice();
        if (notice != null && !TextUtils.isEmpty(notice.getNoticeId())) {
            if (!selecting) {
                mBinding.areaGroupNotice.setVisibility(View.VISIBLE);
                mBinding.tvGroupNotice.setText(NoticeFormatter.format(notice));
            } else {
                mBinding.areaGroupNotice.setVisibility(View.GONE);
                mBinding.tvGroupNotice.setText("");
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateCallMembersFromBiz(BizCallEvent event, boolean joined) {
        if (isGroupCallMode) {
            return;
        }
        if (!chatId.equals(event.getChatId())) {
            return;
        }
        if (bizCallEvent != null && mBinding.areaCallPanel.getVisibility() == View.VISIBLE) {
            if (event.getOperatedUsers() == null) {
                return;
            }
            for (CallMemberDTO dto : event.getOperatedUsers()) {
                if (joined && !callPanelAdapter.getData().contains(dto)) {
                    callPanelAdapter.getData().add(dto);
                    continue;
                }
                if (!joined) {
                    callPanelAdapter.getData().remove(dto);
                }
            }
            callPanelAdapter.notifyDataSetChanged();
            updateCallHeader(event.isVideo());
            return;
        }
        fetchCallStatus();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateCallMemberFromNotify(GroupCallNotifyEvent event, MsgBean msgBean, boolean joined) {
        if (!isGroupCallMode) {
            return;
        }
        if (!chatId.equals(event.getChat_id())) {
            return;
        }
        if (groupCallEvent != null && mBinding.areaCallPanel.getVisibility() == View.VISIBLE) {
            CallMemberDTO dto = new CallMemberDTO();
            dto.setId(msgBean.getFromRealUid());
            dto.setName(msgBean.getFromNickName());
            dto.setAvatar(msgBean.getFromAvatar());
            if (joined && !callPanelAdapter.getData().contains(dto)) {
                callPanelAdapter.getData().add(dto);
            } else if (!joined) {
                callPanelAdapter.getData().remove(dto);
            }
            groupCallEvent.getParticipantDTOs().clear(); // restoreCallPanel shows the call's current members
            groupCallEvent.getParticipantDTOs().addAll(callPanelAdapter.getData());
            callPanelAdapter.notifyDataSetChanged();
            // Mode 0 counts as video here, as it does in handleCallNotify and joinCall.
            updateCallHeader(event.getMode() == 0);
            return;
        }
        fetchCallStatus();
    }

    @Override
    public void startGroupCall(boolean isVideo) {
        if (!callEnabled) {
            ToastHelper.show(R.string.chat_call_close);
            return;
        }
        if (groupCallEvent == null && bizCallEvent == null) {
            if (CallManager.getInstance().isCalling()) {
                ToastHelper.show(R.string.chat_call_on_calling);
                return;
            }
            Intent intent = IntentHelper.create("com.zenlezo.imsdk.contact.activity.ContactRemoveActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("isGroupCall", true);
            intent.putExtra("isGroupCallVideo", isVideo);
            String[] invitedIds = new String[1];
            invitedIds[0] = userInfo == null ? "" : userInfo.getUserUid();
            intent.putExtra("invitedContactIds", CollectionUtils.newArrayListNotNull(invitedIds));
            startActivity(intent);
            return;
        }
        ToastHelper.show(R.string.chat_call_group_already_have_call);
    }

    public final void loadMuteStatus() {
        // A failed fetch is ignored and the current mute UI stays as it is.
        ChatManager.getInstance().getMuteStatus(chatId, new MuteStatusCallback() {
            @Override
            public void onSuccess(boolean groupMuted, boolean memberMuted, long serverTime, long muteEndTime) {
                applyMuteState(groupMuted, memberMuted, serverTime, muteEndTime);
            }

            @Override
            public void onFail(int code, String msg) {}
        });
    }

    /**
     * Shortcut that loads only group info, with or without mute status.
     */
    public final void reloadGroupInfo(boolean isLoadMuteInfo) {
        loadGroupInfo(isLoadMuteInfo, false, false, false);
    }

    /**
     * Fetches the group and spreads the result. On success, groupEntity is replaced, the list's
     * active flag is refreshed, and the title, avatar and call permission are updated before the
     * optional mute, notice and call loads run. isLoadMember only reaches showQuitTips on the
     * abnormal path. On failure the old record is kept and the title is redrawn from chatName.
     */
    public final void loadGroupInfo(boolean isLoadMuteInfo, boolean isLoadNotice, boolean isLoadCall, boolean isLoadMember) {
        ChatManager.getInstance().getGroupInfo(chatId, new GroupInfoCallback() {
            @Override
            public void onFail(int code, String msg) {
                setGroupName(chatName);
                onGroupInfoUpdated();
            }

            @Override
            public void onSuccess(GroupEntity entity) {
                groupEntity = entity;
                chatListAdapter.setActiveEnabled(groupEntity.getIsActiveEnabled());
                chatListAdapter.notifyDataSetChanged();

                long canMsgTime = entity.getCanMsgTime();
                // A new non-zero canMsgTime starts scheduled deletion once; storing the value per
                // chat stops it from repeating on later loads.
                if (canMsgTime != 0L && SettingsManager.getInstance().getCanMsgTime(chatId) != canMsgTime) {
                    doScheduleDelete(canMsgTime, 0L);
                    SettingsManager.getInstance().setCanMsgTime(chatId, canMsgTime);
                }

                onGroupInfoUpdated();
                setGroupName(entity.getGroupName());
                setGroupAvatar(entity.getGroupAvatar());
                updateCallEnabled(entity.isNetCall());
                if (isLoadMuteInfo) loadMuteStatus();
                if (isLoadNotice) showGroupNotice();
                if (isLoadCall) fetchCallStatus();
                // The schedule-delete entry is hidden for role 0.
                scheduleDeleteView.setVisibility(entity.getUserGroupRole() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAbnormal(GroupEntity entity, int status) {
                groupEntity = entity;
                if (groupEntity != null) {
                    onGroupInfoUpdated();
                    setGroupName(entity.getGroupName());
                    updateCallEnabled(entity.isNetCall());
                }
                scheduleDeleteView.setVisibility(View.GONE);
                switch (status) {
                    case -1:
                        showQuitTips(StringUtils.getString(R.string.business_code_41002), isLoadMember);
                        break;
                    case -2:
                        showQuitTips(StringUtils.getString(R.string.chat_msg_group_del_already), isLoadMember);
                        break;
                    case -4:
                        showQuitTips(StringUtils.getString(R.string.chat_group_error_not_in), isLoadMember);
                        break;
                    case -3:
                        showTipsPopup(StringUtils.getString(R.string.chat_group_error_interdiction));
                        break;
                }
            }
        });
    }

    @Override
    public void onConnected() {
        loadGroupInfo(true, true, true, !isGroupInform());
    }

    /**
     * Asks the server whether the message's notice still exists. True opens its detail page with
     * the user's role; false or a null body shows the deleted toast. A loading dialog covers the
     * request and is hidden on both success and failure.
     */
    public final void checkAndOpenNotice(MsgBean msgBean) {
        if (msgBean == null) return;
        showLoadingDialog("");
        HttpHelper.request(this, new GroupNoticeCheckApi().setNoticeId(msgBean.getNoticeID()), new HttpResultCallback<HttpData<Boolean>>(new ResponseHolder<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> data) {
                hideDialog();
                if (data.getData() != null && data.getData()) {
                    //详情
                    GroupNoticeDetailActivity.start(GroupChatActivity.this, chatId, msgBean.getNoticeID(), getGroupMemberRole());
                } else {
                    ToastHelper.show(R.string.chat_group_notice_tips_delete);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }
        });
    }

    /**
     * Only called from a successful group load, where groupEntity has just been set.
     */
    public final void showGroupNotice() {
        showNoticeBanner(groupEntity.getGroupNotice());
    }

    /**
     * A notice with an id turns the add-link entry on and shows the banner, unless multi-select is
     * active; in that case onSelectModeChanged restores the banner later. Without such a notice,
     * the banner is cleared and the entry turned off.
     */
    public final void showNoticeBanner(GroupEntity.GroupNoticeDTO notice) {
        if (notice != null && !TextUtils.isEmpty(notice.getNoticeId())) {
            toggleAddLinkEntry(true);
            if (chatListAdapter != null && chatListAdapter.isMultiSelectMode()) {
                return;
            }
            mBinding.areaGroupNotice.setVisibility(View.VISIBLE);
            mBinding.tvGroupNotice.setText(NoticeFormatter.format(notice));
            return;
        }
        mBinding.areaGroupNotice.setVisibility(View.GONE);
        mBinding.tvGroupNotice.setText("");
        toggleAddLinkEntry(false);
    }

    /**
     * The flag asks for biz status when not in group-call mode. The returned kind decides which
     * handler runs, and a failed fetch leaves the panel unchanged.
     */
    public final void fetchCallStatus() {
        ChatManager.getInstance().getGroupCallStatus(chatId, !isGroupCallMode, new CallEventCallback() {
            @Override
            public void onFail(int code, String msg) {}

            @Override
            public void onSuccess(boolean isBizCall, ICallEvent event) {
                if (isBizCall) {
                    handleBizCall((BizCallEvent) event);
                } else {
                    handleCallNotify((GroupCallNotifyEvent) event);
                }
            }
        });
    }

    public static void start(Context context, String chatId, String chatName, String chatLogoUrl) {
        // An empty chat id starts nothing.
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatLogoUrl);
        context.startActivity(intent);
    }

    /**
     * Variant that asks the screen to scroll to the given message once history loads, through
     * onMessagesLoaded.
     */
    public static void start(Context context, String chatId, String chatName, String chatLogoUrl, String messageFp, long messageTime) {
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatLogoUrl);
        intent.putExtra("isComeInWithPosition", true);
        intent.putExtra("positionMsgFp", messageFp);
        intent.putExtra("positionMsgTime", messageTime);
        context.startActivity(intent);
    }

    @Override
    public void onMessageTap(MsgBean msg) {
        Pair<String, String> sender = VoiceHelper.getSender(msg, true);
        Intent intent = IntentHelper.create("com.zenlezo.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", sender.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void openGroupNotice(MsgBean msgBean) {
        if (groupEntity == null) {
            return;
        }
        if (msgBean != null) {
            checkAndOpenNotice(msgBean);
            return;
        }
        GroupNoticeListActivity.start(this, chatId, getGroupMemberRole());
    }

    /**
     * Works only in notify mode and for this chat. If the current user is already a participant,
     * nothing is shown and the previously stored event stays. In multi-select mode the event is
     * stored but the panel is hidden, so restoreCallPanel can show it later. In biz mode, or with
     * a null event, the stored event is cleared.
     */
    public final void handleCallNotify(GroupCallNotifyEvent event) {
        if (isGroupCallMode && event != null) {
            if (!chatId.equals(event.getChat_id())) return;
            CallMemberDTO callMemberDTO = new CallMemberDTO();
            callMemberDTO.setId(userInfo == null ? "" : userInfo.getUserUid());
            // 自己已在通话中则不显示
            if (event.getParticipantDTOs().contains(callMemberDTO)) {
                return;
            }
            groupCallEvent = event;
            if (chatListAdapter != null && chatListAdapter.isMultiSelectMode()) {
                mBinding.areaCallPanel.setVisibility(View.GONE);
                return;
            }
            mBinding.areaCallPanel.getHeaderLayout().findViewById(R.id.iv_call_header_mode).setBackgroundResource(event.getMode() == 0 ? R.drawable.ic_call_video : R.drawable.ic_call_audio);
            callPanelAdapter.setList(event.getParticipantDTOs());
            updateCallPanelVisibility();
            updateCallHeader(event.getMode() == 0);
            return;
        }
        groupCallEvent = null;
    }

    /**
     * Biz-mode mirror of handleCallNotify, using the room users and isVideo in place of
     * participants and mode.
     */
    public final void handleBizCall(BizCallEvent event) {
        if (!isGroupCallMode && event != null) {
            if (!chatId.equals(event.getChatId())) return;
            CallMemberDTO callMemberDTO = new CallMemberDTO();
            callMemberDTO.setId(userInfo == null ? "" : userInfo.getUserUid());
            // 自己已在通话中则不显示
            if (event.getRoomUsers().contains(callMemberDTO)) {
                return;
            }
            bizCallEvent = event;
            if (chatListAdapter != null && chatListAdapter.isMultiSelectMode()) {
                mBinding.areaCallPanel.setVisibility(View.GONE);
                return;
            }
            mBinding.areaCallPanel.getHeaderLayout().findViewById(R.id.iv_call_header_mode).setBackgroundResource(event.isVideo() ? R.drawable.ic_call_video : R.drawable.ic_call_audio);
            callPanelAdapter.setList(event.getRoomUsers());
            updateCallPanelVisibility();
            updateCallHeader(event.isVideo());
            return;
        }
        bizCallEvent = null;
    }

    @Override
    public void restoreCallPanel() {
        if (bizCallEvent != null) {
            handleBizCall(bizCallEvent);
        } else if (groupCallEvent != null) {
            handleCallNotify(groupCallEvent);
        }
    }

    /**
     * Acts only while the panel is visible. The mode picks which stored event supplies the video
     * flag, chat id and call key: the hash in notify mode, the call id in biz mode. A missing
     * event shows a failure toast.
     */
    public final void joinCall() {
        if (mBinding.areaCallPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean groupCallMode = isGroupCallMode;
        // && binds tighter than ||, so this reads as (notify mode with no notify event) or (biz
        // mode with no biz event).
        if (groupCallMode && groupCallEvent == null || !groupCallMode && bizCallEvent == null) {
            ToastHelper.show(R.string.chat_call_get_info_failed);
            return;
        }
        boolean isVideo;
        String callChatId;
        String hash;
        if (groupCallMode) {
            isVideo = groupCallEvent.getMode() == 0;
            callChatId = groupCallEvent.getChat_id();
            hash = groupCallEvent.getHash();
        } else {
            isVideo = bizCallEvent.isVideo();
            callChatId = bizCallEvent.getChatId();
            hash = bizCallEvent.getCallId();
        }
        CallManager.getInstance().joinCall(isVideo, callChatId, hash);
    }

    /**
     * An empty member list resets the panel first. The header text is then filled with the member
     * count for video or voice, for example 3 members in video mode.
     */
    public final void updateCallHeader(boolean isVideo) {
        if (callPanelAdapter.getData().size() == 0) {
            resetCallPanel();
        }
        ((TextView) mBinding.areaCallPanel.getHeaderLayout().findViewById(R.id.tv_call_header_content))
                .setText(StringUtils.getString(isVideo ? R.string.chat_call_on_video_call : R.string.chat_call_on_voice_call,
                        callPanelAdapter.getData().size()));
    }

    @Override
    public void onLinksChanged() {
        onConnected();
    }

    @Override
    public void openChatLink(int position, ChatLinkRvAdapter.ChatLinkItem linkContent) {
        if (linkContent.getType() == 2) { // 公告
            openGroupNotice(null);
        } else {
            super.openChatLink(position, linkContent);
        }
    }

    @Override
    public void onMessagesLoaded(boolean loaded) {
        if (isComeInWithPosition && loaded) {
            scrollToMessage(positionMsgFp, positionMsgTime, 3);
        }
    }

    @Override
    public void onAvatarLongPress(View view, MsgBean msgBean) {
        String id;
        if (msgBean.isMeSend()) {
            id = CurrentUser.getUid();
        } else {
            id = msgBean.getFromRealUid();
        }
        GroupMember member = GroupMemberStore.getInstance().getMember(chatId, id);
        boolean isForbid = canManageMember(msgBean, member);
        boolean isClear = canManageMember(msgBean, member);
        showMessageLongActionPop(view, member != null && !msgBean.isMeSend()
                && msgBean.getGroupMemberRole() != 3, isForbid, isClear, msgBean, member);
    }

    /**
     * Returns false for own or role-3 messages, and for users without role 1 or 2. Role 2 may
     * manage any cached member; role 1 may manage only members whose role is 0. Example: role 1
     * acting on a role-1 member gets false.
     */
    public final boolean canManageMember(MsgBean msgBean, GroupMember member) {
        if (msgBean == null) return false;
        if (msgBean.isMeSend()) return false;
        if (msgBean.getGroupMemberRole() == 3) {
            return false;
        }
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {  // 不是群主或管理员
            return false;
        }
        return member != null && (getGroupMemberRole() == 2 || (getGroupMemberRole() == 1 && member.getRole() == 0));
    }

    /**
     * Clicks are matched by the items' localized titles, and any title other than forbid or clear
     * is treated as the @ item. No popup is shown when the member is null.
     */
    public final void showMessageLongActionPop(View view, boolean canAt, boolean canForbid, boolean canClear, MsgBean msgBean, GroupMember member) {
        if (member == null) return;
        List<MsgLongActionPopRvAdapter.MsgLongActionItem> items = new ArrayList<>();
        if (canAt) items.add(new MsgLongActionPopRvAdapter.MsgLongActionItem("@" + msgBean.getFromRealName()));
        if (canForbid) items.add(new MsgLongActionPopRvAdapter.MsgLongActionItem(StringUtils.getString(R.string.contact_forbidden_forever)));
        if (canClear) items.add(new MsgLongActionPopRvAdapter.MsgLongActionItem(StringUtils.getString(R.string.contact_message_clear), R.color.color_F93A2F));
        longActionPopup = new MsgLongActionPop(this, items).setOnActionClickListener(new MsgLongActionPop.ActionClickListener() {
            @Override
            public void onActionClick(int position, MsgLongActionPopRvAdapter.MsgLongActionItem item) {
                if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                    if (item.getTitle().equals(StringUtils.getString(R.string.contact_forbidden_forever))) {
                        confirmForbidMember(msgBean);
                    } else if (item.getTitle().equals(StringUtils.getString(R.string.contact_message_clear))) { // 清除消息
                        confirmClearMessages(msgBean);
                    } else { // 点击@某人
                        mBinding.chatBottomBar.addAtMember(msgBean.getFromRealUid(), msgBean.getFromRealName());
                    }
                }
            }
        });
        new PopupDialogs.PopupBuilder(this)
                .isDarkTheme(UiModeUtil.isDarkMode(this)).isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .hasShadowBg(Boolean.FALSE).dismissOnTouchOutside(Boolean.TRUE)
                .atView(view)
                .asCustom(longActionPopup)
                .show();
    }

    /**
     * Checks the same rules as canManageMember again, on the member looked up by sender uid,
     * before showing a confirm dialog. Confirming then mutes that member.
     */
    public final void confirmForbidMember(MsgBean msgBean) {
        if (msgBean == null) {
            return;
        }
        if (msgBean.isMeSend()) {
            return;
        }
        if (msgBean.getGroupMemberRole() == 3) {
            return;
        }
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {  // 不是群主或管理员无法禁言
            return;
        }
        GroupMember member = GroupMemberStore.getInstance().getMember(chatId, msgBean.getFromRealUid());  // 当前被操作人
        if (member == null
                || (!(getGroupMemberRole() == 2 || (getGroupMemberRole() == 1 && member.getRole() == 0)))) {
            return;
        }
        CustomRightBluePopup popup = new CustomRightBluePopup(this, getString(R.string.contact_forbidden_forever_tips),
                "");
        new PopupDialogs.PopupBuilder(this).asCustom(popup).show();
        popup.setOnConfirmClickListener(new CustomRightBluePopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                forbidMember(member);
            }
        });
    }

    /**
     * Same checks as confirmForbidMember. The dialog text names the sender, and confirming clears
     * that member's messages.
     */
    public final void confirmClearMessages(MsgBean msgBean) {
        if (msgBean == null) {
            return;
        }
        if (msgBean.isMeSend()) {
            return;
        }
        if (msgBean.getGroupMemberRole() == 3) {
            return;
        }
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {  // 不是群主或管理员无法清消息
            return;
        }
        GroupMember member = GroupMemberStore.getInstance().getMember(chatId, msgBean.getFromRealUid());  // 当前被操作人
        if (!(member != null && (getGroupMemberRole() == 2 || (getGroupMemberRole() == 1 && member.getRole() == 0)))) {
            return;
        }
        CustomRightBluePopup popup = new CustomRightBluePopup(this, getString(R.string.contact_message_clear),
                getString(R.string.contact_message_clear_content, msgBean.getFromRealName()));
        new PopupDialogs.PopupBuilder(this).asCustom(popup).show();
        popup.setOnConfirmClickListener(new CustomRightBluePopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                clearMemberMessages(member);
            }
        });
    }

    /**
     * Mutes one user by uid. Success only shows a toast; the mute UI for that user is not reloaded
     * here.
     */
    public final void forbidMember(GroupMember member) {
        String userId = member.getUserUid();
        ChatManager.getInstance().muteMembers(chatId, 1, -1, CollectionUtils.newArrayList(userId), new GroupOperationCallback() {
            @Override
            public void onSuccess() {
                ToastHelper.show(R.string.business_code_10000);
            }

            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
            }
        });
    }

    /**
     * On success the user's messages are also removed locally through deleteMessagesByUids, the
     * same routine the bus delete listener calls.
     */
    public final void clearMemberMessages(GroupMember member) {
        String userId = member.getUserUid();
        ChatManager.getInstance().clearMemberMessages(chatId, CollectionUtils.newArrayList(userId), new SimpleOpCallback() {
            @Override
            public void onSuccess() {
                deleteMessagesByUids(new String[]{userId});
                ToastHelper.show(R.string.business_code_10000);
            }

            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                ToastHelper.show(ErrorHelper.getInstance().getMessage(code, msg));
            }
        });
    }

    /**
     * Reloads from the local send time of the first listed message, or 0 when the list is empty,
     * and then replaces the whole list with the result.
     */
    public final void refreshMessages() {
        ChatManager.getInstance().loadMessages(chatId, true,
                chatListAdapter.getItemCount() == 0 ? 0L : chatListAdapter.getMessage(0).getLocalSendTime(),
                new MsgHistoryCallback() {
                    @Override
                    public void onLoaded(List<MsgBean> list, boolean hasMore, boolean reload) {
                        replaceMessages(list);
                    }
                });
    }

    /**
     * Rebuilds the fp map, with each fp marked "1", alongside messageList so the two stay in step.
     * Both are cleared first so no old entries remain.
     */
    public final void replaceMessages(List<MsgBean> list) {
        msgFpMap.clear();
        messageList.clear();
        for (int i = 0; i < list.size(); i++) {
            msgFpMap.put(list.get(i).getFp(), "1");
        }
        messageList.addAll(0, list);
        chatListAdapter.notifyDataSetChanged();
    }

    /**
     * The keyboard is hidden and any countdown stopped before anything else, even with no group
     * loaded. Branches run in order: a whole-group mute applies only to role 0. A member mute with
     * an end time of -1 shows the forever tip. A member mute ending more than one second after
     * server time shows the timed tip and starts the countdown. Role 2 never sees a member-mute
     * tip. Example: 5000 ms remaining gives the timed tip.
     */
    public final void applyMuteState(boolean groupMuted, boolean memberMuted, long serverTime, long muteEndTime) {
        KeyboardUtils.hideSoftInput(mBinding.chatBottomBar.getInput());
        cancelCountdown();
        if (groupEntity == null) {
            return;
        }
        if (groupMuted && groupEntity.getUserGroupRole() == 0) {
            mBinding.chatBottomBar.showMuteTips(getString(R.string.chat_group_estoppel));
        } else if (groupEntity.getUserGroupRole() != 2 && memberMuted && muteEndTime == -1L) {
            // 永久禁言
            mBinding.chatBottomBar.showMuteTips(getString(R.string.chat_group_estoppel_single_forever));
        } else if (groupEntity.getUserGroupRole() != 2 && memberMuted && muteEndTime - serverTime > 1000L) {
            mBinding.chatBottomBar.showMuteTips(getString(R.string.chat_group_estoppel_singling));
            startCountdown(muteEndTime);
        } else {
            mBinding.chatBottomBar.hideMuteTips();
        }
    }

    /**
     * Ticks every second from now on a Timer thread and posts text updates to the UI thread. Once
     * one second or less remains, applyMuteState(false, false, 0, 0) runs, which cancels this
     * timer and, with a group loaded, hides the tip.
     */
    public final void startCountdown(long muteEndTime) {
        try {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long remaining = muteEndTime - ServerClock.now();
                    if (remaining > 1000L) {
                        ThreadUtils.runOnUiThread(() -> mBinding.chatBottomBar.updateMuteTips(
                                getString(R.string.chat_group_estoppel_singling) + " " + TimeFormatter.format(remaining)));
                    } else {
                        ThreadUtils.runOnUiThread(() -> applyMuteState(false, false, 0L, 0L));
                    }
                }
            }, 0L, 1000L);
        } catch (Exception e) {}
    }

    /**
     * Safe to call repeatedly, because the field is set back to null after cancelling.
     */
    public final void cancelCountdown() {
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        // Clears the bus listeners this screen registered and stops the countdown thread.
        super.onDestroy();
        ChatEventBus.getInstance().setRefreshListener(null);
        ChatEventBus.getInstance().setDeleteListener(null);
        cancelCountdown();
    }
}
