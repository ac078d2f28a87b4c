/*
 * Drives the settings screen for one group chat. The chat id, name and avatar come from the launch
 * intent and are shown at once. loadGroup then fetches the group entity, and every success path
 * stores it in groupEntity and calls refreshUi, which redraws the switches, notice, member strip
 * and the controls that depend on the user's role. Click handlers read the shared groupEntity and
 * fall back to defaults while it is still null. The two toggle switches lose their listeners
 * during programmatic updates, so only user changes reach ChatManager, and a failed update flips
 * the switch back. finish always reports RESULT_OK with the clearHistory flag.
 */
package com.zenlezo.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.activity.QrCodeActivity;
import com.zenlezo.base.activity.complain.ComplainActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.racing.models.BootInfo;
import com.zenlezo.base.view.custom.CustomPopup;
import com.zenlezo.base.view.custom.CustomRightBluePopup;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.GroupSettingMemberAdapter;
import com.zenlezo.im.chat.api.RobotCountApi;
import com.zenlezo.im.chat.databinding.ActivityGroupChatSettingBinding;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;
import com.zenlezo.imsdk.db.greendao.GroupEntity;

import java.util.ArrayList;

import unnamed.ChatManager;
import unnamed.ChatCallback;
import unnamed.ConversationManager;
import unnamed.ConversationUtils;
import unnamed.DataBus;
import unnamed.ErrorMessageHelper;
import unnamed.GroupEntityCallback;
import unnamed.GroupLoadCallback;
import unnamed.GroupNoticeFormatter;
import unnamed.HttpResultCallback;
import unnamed.HttpUtils;
import unnamed.ImageLoadHelper;
import unnamed.PopupDialogs;
import unnamed.RequestTag;
import unnamed.RouteUtils;
import unnamed.SettingsManager;
import unnamed.ToastHelper;

public class GroupChatSettingActivity extends BaseActivity<ActivityGroupChatSettingBinding> {

    /**
     * Read from the launch intent in initView and passed unchanged to the screens this one opens.
     */
    public String chatId;
    public String groupName;
    public String avatar;
    public GroupSettingMemberAdapter memberAdapter;

    /**
     * Null until the first successful load or entity callback; refreshUi and every click handler
     * null-check it before reading group data.
     */
    public GroupEntity groupEntity;
    /**
     * Set only by ClearHistoryCallback after a successful clear and returned to the caller in
     * finish().
     */
    public boolean clearHistory;

    /**
     * The extra keys set here are the ones initView reads back.
     */
    public static Intent createIntent(Context context, String chatId, String groupName, String avatarUrl) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("avatar", avatarUrl);
        return intent;
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_chat_manage_setting_title));
        chatId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("groupName");
        avatar = getIntent().getStringExtra("avatar");

        mBinding.groupInfoLayout.groupSettingNameTv.setText(groupName);
        // Shows the intent-supplied avatar right away; refreshUi later replaces it with the loaded
        // group avatar.
        ImageLoadHelper.getInstance().load(avatar).setCircleCrop(true).placeholder(R.mipmap.default_avatar).into(mBinding.groupInfoLayout.groupSettingAvatar);

        // Horizontal scrolling is turned off, so the member strip shows only the items that fit in
        // its width.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mBinding.groupInfoLayout.chatGroupInfoRv.setLayoutManager(layoutManager);
        // Hidden only when the setting string is exactly "false"; null or any other value leaves
        // the entry visible.
        mBinding.groupDeleteHistoryTv.setVisibility("false".equals(SettingsManager.getInstance().getShowDeleteHistory()) ? View.GONE : View.VISIBLE);
        // The event payload is ignored; each event just re-reads the same setting.
        DataBus.getInstance().with("updateChatUpFile").observe(this, value -> updateDeleteHistoryVisibility(value));

        // A notice change triggers a full reload rather than a local edit, so the notice text
        // comes from fresh group data.
        DataBus.getInstance().with("updateGroupNotice", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                loadGroup();
            }
        });
        loadGroup();
        // Stores entities pushed by ChatManager without redrawing; the next refreshUi or click
        // handler uses the new value.
        ChatManager.getInstance().addGroupEntityListener(new GroupEntityCallback() {
            @Override
            public void onEntityReceived(GroupEntity groupEntity) {
                GroupChatSettingActivity.this.groupEntity = groupEntity;
            }
        });
    }

    private void updateDeleteHistoryVisibility(Object object) {
        mBinding.groupDeleteHistoryTv.setVisibility("false".equals(SettingsManager.getInstance().getShowDeleteHistory()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when the refresh flag is set and the intent targets the chat already shown;
        // TextUtils.equals also counts two nulls as equal.
        if (intent.getBooleanExtra("isNeedRefresh", false) && TextUtils.equals(intent.getStringExtra("chatId"), chatId)) {
            loadGroup();
        }
    }

    public final void loadGroup() {
        // Cache, refresh and load results all route to onLoaded. A failure still calls refreshUi,
        // so the screen keeps whatever entity was stored before, or shows the restricted
        // null-entity state.
        ChatManager.getInstance().getGroupInfo(chatId, new GroupLoadCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                refreshUi();
                ToastHelper.show(ErrorMessageHelper.getInstance().getMessage(errorCode, errorMsg));
            }

            @Override
            public void onRefresh(GroupEntity groupEntity, int localErrorCode) {
                onLoaded(groupEntity);
            }

            @Override
            public void onCacheLoaded(GroupEntity groupEntity) {
                onLoaded(groupEntity);
            }

            @Override
            public void onLoaded(GroupEntity groupEntity) {
                GroupChatSettingActivity.this.groupEntity = groupEntity;
                refreshUi();
            }
        });
        // A separate request for the robot count; failures are ignored and the current count text
        // stays as it is.
        HttpUtils.execute(GroupChatSettingActivity.this, new RobotCountApi().setGroupId(chatId), new HttpResultCallback<HttpData<String>>(new RequestTag<>()) {
            @Override
            public void onFail(Exception e) {
            }

            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSucceed(HttpData<String> result) {
                // An empty or null result leaves the robot count text unchanged.
                if (!TextUtils.isEmpty(result.getData())) {
                    mBinding.robotNumTv.setText(getString(
                            R.string.group_robot_num_template,
                            TextUtils.isEmpty(result.getData()) ? "0" : result.getData()));
                }
            }
        });
    }

    public final void refreshUi() {
        if (groupEntity != null) {
            mBinding.groupInfoLayout.chatGroupCount.setText(
                    getResources().getString(R.string.group_count, groupEntity.getMemberCount() + ""));

            // Listeners are detached before setChecked so that applying stored state does not fire
            // updateMsgTop or updateMsgNoPromt and send a server update.
            removeNoPromtListener();
            removeTopListener();
            mBinding.groupSettingUpSwitch.setChecked(groupEntity.getMsgTop());
            mBinding.groupChatManagerNoPromt.setChecked(groupEntity.getMsgNoPromt());

            // Re-attach the switch listeners only after the programmatic state update has settled
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindNoPromtListener();
                    bindTopSwitchListener();
                }
            }, 500);
            mBinding.groupInfoLayout.groupSettingNameTv.setText(groupEntity.getGroupName());
            mBinding.groupNickName.setText(groupEntity.getNicknameInGroup());
            ImageLoadHelper.getInstance().load(groupEntity.getGroupAvatar()).setCircleCrop(true).placeholder(R.mipmap.default_avatar).into(mBinding.groupInfoLayout.groupSettingAvatar);
            // A missing notice object and a notice with empty content both show the placeholder
            // string.
            if (groupEntity.getGroupNotice() == null || TextUtils.isEmpty(groupEntity.getGroupNotice().getContent())) {
                mBinding.chatGroupNoticeLayout.groupNotice.setText(getString(R.string.group_notice_null));
            } else {
                mBinding.chatGroupNoticeLayout.groupNotice.setText(GroupNoticeFormatter.format(groupEntity.getGroupNotice()));
            }
            // Roles 1 and 2 get the edit arrow, an enabled name row, the management entry and
            // member removal; every other role gets none of these.
            mBinding.groupInfoLayout.chatManageRightArrow.setVisibility(
                    groupEntity.getUserGroupRole() == 1
                            || groupEntity.getUserGroupRole() == 2 ?
                            View.VISIBLE : View.GONE);
            mBinding.groupInfoLayout.groupNameLayout.setEnabled(
                    groupEntity.getUserGroupRole() == 1
                            || groupEntity.getUserGroupRole() == 2);
            mBinding.groupChatManagerLayout.setVisibility(
                    groupEntity.getUserGroupRole() == 1
                            || groupEntity.getUserGroupRole() == 2 ?
                            View.VISIBLE : View.GONE);
            boolean isDeleteMember = groupEntity.getUserGroupRole() == 1
                    || groupEntity.getUserGroupRole() == 2;
            // A null member list becomes an empty list, so the adapter is never built with null.
            if (groupEntity.getGroupMemberList() == null) {
                memberAdapter = new GroupSettingMemberAdapter(new ArrayList<>(), isDeleteMember);
            } else {
                memberAdapter = new GroupSettingMemberAdapter(groupEntity.getGroupMemberList(), isDeleteMember);
            }

            mBinding.groupInfoLayout.chatGroupInfoRv.setAdapter(memberAdapter);
            //只允许管理员看人数限制
            BootInfo bootInfo = SettingsManager.getInstance().getBootInfo();
            // Defaults to true; it turns false only when boot config is present and its flag is
            // anything other than 1.
            boolean isAllowAdminViewGroupMemberCount = true;
            if (bootInfo != null && bootInfo.getConfigInfo() != null) {
                if (bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() != 1) {
                    isAllowAdminViewGroupMemberCount = false;
                }
            }

            // Example: with the simple-count setting "true" and 12 members, every user sees
            // "(12)". Otherwise the formatted count appears when the flag is false or the role is
            // 1 or 2, so a role 0 user with the flag at 1 sees an empty count.
            String countText = "";
            if ("true".equals(SettingsManager.getInstance().getShowSimpleMemberCount())) {
                countText = "(" + groupEntity.getMemberCount() + ")";
            } else {
                if (!isAllowAdminViewGroupMemberCount || groupEntity.getUserGroupRole() == 2 || groupEntity.getUserGroupRole() == 1) {
                    countText = getResources().getString(R.string.group_count, groupEntity.getMemberCount() + "");
                }
            }

            mBinding.groupInfoLayout.chatGroupCount.setText(countText);
            // A new listener is attached to each rebuilt adapter, because refreshUi creates a new
            // adapter on every call.
            memberAdapter.setOnMemberActionListener(new GroupSettingMemberAdapter.OnMemberActionListener() {
                @Override
                public void onAddClick() {
                    // Verification applies only when the group requires it and the user's role is
                    // neither 1 nor 2. For example, a role 0 user in a verified group gets true.
                    boolean isNeedVerify = groupEntity != null && groupEntity.isNeedVerify()
                            && groupEntity.getUserGroupRole() != 2
                            && groupEntity.getUserGroupRole() != 1;

                    Intent intent = RouteUtils.createIntent("com.zenlezo.imsdk.contact.activity.ContactInviteNewActivity");
                    intent.putExtra("mChatId", chatId);
                    intent.putExtra("needVerify", isNeedVerify);
                    intent.putExtra("isGroupAdd", true);
                    intent.putExtra("isGroupChat", true);
                    startActivity(intent);
                }

                @Override
                public void onRemoveClick() {
                    Intent intent = RouteUtils.createIntent("com.zenlezo.imsdk.contact.activity.ContactRemoveActivity");
                    intent.putExtra("mChatId", chatId);
                    intent.putExtra("isGroupChat", true);
                    // Falls back to role 0 when no entity is loaded.
                    intent.putExtra("mGroupRole", groupEntity == null ? 0 : groupEntity.getUserGroupRole());
                    startActivity(intent);
                }
            });

            // The QR row and its divider line are shown or hidden together.
            if (groupEntity.isShowQrCode()) {
                visible(mBinding.groupInfoQrCodeLayout);
                visible(mBinding.viewLine);
            } else {
                gone(mBinding.groupInfoQrCodeLayout);
                gone(mBinding.viewLine);
            }
        } else {
            // Without an entity, renaming and management stay disabled, the same as for a role
            // outside 1 and 2.
            mBinding.groupInfoLayout.groupNameLayout.setEnabled(false);
            mBinding.groupChatManagerLayout.setVisibility(View.GONE);
            mBinding.groupInfoLayout.chatManageRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Every user change of the mute switch sends the new state to ChatManager through
     * updateMsgNoPromt.
     */
    public final void bindNoPromtListener() {
        mBinding.groupChatManagerNoPromt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateMsgNoPromt(isChecked);
            }
        });
    }

    /**
     * Every user change of the top switch sends the new state through updateMsgTop.
     */
    public final void bindTopSwitchListener() {
        mBinding.groupSettingUpSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateMsgTop(isChecked);
            }
        });
    }

    /**
     * Passing null leaves the switch with no listener, so setChecked then changes only the UI.
     */
    public final void removeTopListener() {
        mBinding.groupSettingUpSwitch.setOnCheckedChangeListener(null);
    }

    public final void removeNoPromtListener() {
        mBinding.groupChatManagerNoPromt.setOnCheckedChangeListener(null);
    }

    @Override
    public void onEvent() {
        // Binds all click targets once and attaches the initial switch listeners; refreshUi later
        // detaches and reattaches the listeners around each state update.
        click(mIvLeftBack, v -> onBackClick(v));
        click(mBinding.chatGroupNoticeLayout.chatGroupNoticeLayout, v -> onNoticeClick(v));
        click(mBinding.groupInfoLayout.groupNameLayout, v -> onGroupInfoClick(v));
        click(mBinding.groupInfoQrCodeLayout, v -> onQrCodeClick(v));
        click(mBinding.groupInfoLayout.groupMemberLayout, v -> onMemberClick(v));
        click(mBinding.groupSettingSearchHistory, v -> onSearchHistoryClick(v));
        click(mBinding.groupChatManagerNickLayout, v -> onNickClick(v));
        click(mBinding.groupChatManagerLayout, v -> onManageClick(v));
        click(mBinding.groupDeleteHistoryTv, v -> onDeleteHistoryClick(v));
        click(mBinding.groupComplaintTv, v -> onComplainClick(v));
        click(mBinding.groupQuitTv, v -> onQuitGroupClick(v));
        click(mBinding.groupRobotLayout, v -> onRobotClick(v));
        bindTopSwitchListener();
        bindNoPromtListener();
    }

    private void onRobotClick(View v) {
        GroupRobotListActivity.start(this, chatId);
    }

    private void onQuitGroupClick(View v) {
        // Role 2 gets the transfer prompt instead of a direct quit. A null entity falls through to
        // the ordinary member confirmation.
        if (groupEntity != null && groupEntity.getUserGroupRole() == 2) {
            showMasterQuitDialog();
        } else {
            showMemberQuitDialog();
        }
    }

    private void onComplainClick(View v) {
        ComplainActivity.start(this, chatId, "1");
    }

    private void onDeleteHistoryClick(View v) {
        CustomPopup mCustomPopup = new CustomPopup(GroupChatSettingActivity.this,
                getResources().getString(R.string.chat_manage_delete_history),
                getResources().getString(R.string.chat_manage_delete_history_message));
        new PopupDialogs.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(mCustomPopup).show();

        // Confirming the popup clears this chat's history; cancelling does nothing.
        mCustomPopup.setOnConfirmClickListener(() -> {
            clearChatHistory();
        });


    }

    private void onManageClick(View v) {
        // Every flag defaults to false and the role to 0 while the entity is null, so the
        // management screen opens with conservative values.
        boolean msgNoPromt = groupEntity != null && groupEntity.isMsgNoPromt();
        GroupChatManageActivity.start(this, chatId,
                groupEntity == null ? 0 : groupEntity.getUserGroupRole(),
                msgNoPromt,
                groupEntity != null && groupEntity.isPrivateChat(),
                groupEntity != null && groupEntity.isNeedVerify(),
                groupEntity != null && groupEntity.isNetCall(),
                groupEntity != null && groupEntity.isMessageInform(),
                groupEntity != null && groupEntity.getIsShowHistory(),
                groupEntity != null && groupEntity.isShowQrCode(),
                groupEntity != null && groupEntity.isActiveEnabled());

    }

    private void onNickClick(View v) {
        // An empty nickname is passed when the group has not loaded.
        String groupNickName = groupEntity != null ? groupEntity.getNicknameInGroup() : "";
        GroupNickActivity.startNickEdit(this, chatId, groupNickName, false);
    }

    private void onSearchHistoryClick(View v) {
        // The last argument is true when no entity is loaded or when the group has user search
        // closed.
        ChatHistoryActivity.start(this, chatId, avatar, true, false,
                (groupEntity == null || groupEntity.getCloseSearchUser()));
    }

    private void onMemberClick(View v) {
        // Nothing happens until group data has loaded.
        if (groupEntity == null) {
            return;
        }
        // Example: a private group, role 0, and the allow-view setting anything other than "true"
        // opens nothing. Setting the value to "true" opens the list for every role.
        if (!"true".equals(SettingsManager.getInstance().getAllowViewGroupMember()) && groupEntity.isPrivateChat() && groupEntity.getUserGroupRole() == 0) {
            // Regular members of a private group may not open the member list
        } else {
            Intent intent = RouteUtils.createIntent("com.zenlezo.imsdk.contact.activity.GroupContactActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("isHideContactDetail", false);
            intent.putExtra("isOpenActive", groupEntity.isActiveEnabled());
            startActivity(intent);
        }
    }

    private void onQrCodeClick(View v) {
        // Uses the name and avatar from the launch intent, not the loaded entity.
        QrCodeActivity.start(GroupChatSettingActivity.this, chatId, groupName, avatar);
    }

    private void onGroupInfoClick(View v) {
        // Intent values are the fallback; loaded entity values take priority, so renames made
        // elsewhere are passed on.
        String groupAvatarUrl = avatar;
        String name = groupName;
        if (groupEntity != null) {
            groupAvatarUrl = groupEntity.getGroupAvatar();
            name = groupEntity.getGroupName();
        }
        GroupInfoActivity.start(this, chatId, name, groupAvatarUrl);
    }

    private void onNoticeClick(View v) {
        GroupNoticeListActivity.start(this, chatId, groupEntity == null ? 0 : groupEntity.getUserGroupRole());
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The loading dialog is hidden on both outcomes. On failure the switch is put back to its
     * previous state with the listener detached, so the revert does not send another update.
     */
    public final void updateMsgNoPromt(final boolean isChecked) {
        showLoadingDialog("");
        ChatManager.getInstance().updateNoPromt(chatId, isChecked, new ChatCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                ToastHelper.show(ErrorMessageHelper.getInstance().getMessage(errorCode, errorMsg));
                removeNoPromtListener();
                mBinding.groupChatManagerNoPromt.setChecked(!isChecked);
                bindNoPromtListener();
            }
        });
    }

    public final void updateMsgTop(final boolean isChecked) {
        showLoadingDialog("");
        ChatManager.getInstance().updateTop(chatId, isChecked, new ChatCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                // After a successful pin change, the local conversation record is updated when one
                // exists for this chat.
                ConversationEntity conversation = ConversationManager.getInstance().getConversation(chatId);
                if (conversation != null) {
                    ConversationUtils.updateConversation(conversation);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                ToastHelper.show(ErrorMessageHelper.getInstance().getMessage(errorCode, errorMsg));
                removeTopListener();
                // Restores the previous state by inverting the requested value, with the listener
                // removed so the revert is not sent to the server.
                mBinding.groupSettingUpSwitch.setChecked(!isChecked);
                bindTopSwitchListener();
            }
        });
    }

    private void clearChatHistory() {
        // The outcome goes to ClearHistoryCallback, which shows a toast and sets clearHistory on
        // success.
        ChatManager.getInstance().clearHistory(chatId, 1, new ClearHistoryCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes trigger a reload; other codes and non-OK results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                loadGroup();
            } else if (requestCode == 107) {
                loadGroup();
            }
        }
    }

    public final void showMemberQuitDialog() {
        final CustomPopup mCustomPopup = new CustomPopup(GroupChatSettingActivity.this,
                getResources().getString(R.string.group_manager_quit_chat),
                getResources().getString(R.string.group_setting_quit_pop_message_member));

        new PopupDialogs.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(mCustomPopup).show();
        // Quitting starts only after the user confirms; the popup cannot be closed by touching
        // outside it.
        mCustomPopup.setOnConfirmClickListener(() -> {
            quitGroup();
        });

    }

    public final void showMasterQuitDialog() {
        CustomRightBluePopup mCustomPopup = new CustomRightBluePopup(GroupChatSettingActivity.this,
                getResources().getString(R.string.group_setting_quit_pop_message_master_confirm),
                getResources().getString(R.string.group_setting_quit_pop_message_master_title),
                getResources().getString(R.string.group_setting_quit_pop_message_master_content));

        new PopupDialogs.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(mCustomPopup).show();
        // Confirming opens member selection for a handover instead of quitting directly.
        mCustomPopup.setOnConfirmClickListener(() -> {
            jumpToTransferOwner();
        });

    }

    private void quitGroup() {
        // On success the local conversation is removed and the main activity is started; this
        // activity does not call finish itself.
        ChatManager.getInstance().quitGroup(chatId, new ChatCallback() {
            @Override
            public void onSuccess() {
                ChatManager.getInstance().removeConversation(chatId);
                startActivity(RouteUtils.createIntent("com.zenlezo.im.MainActivity"));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastHelper.show(ErrorMessageHelper.getInstance().getMessage(errorCode, errorMsg));
            }
        });
    }

    private void jumpToTransferOwner() {
        // Opens the same group contact screen as the member list, with operateType 1 added.
        Intent intent = RouteUtils.createIntent("com.zenlezo.imsdk.contact.activity.GroupContactActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("operateType", 1);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls release on the shared ChatManager instance when this screen is destroyed.
        ChatManager.getInstance().release();
    }

    @Override
    public void finish() {
        // Every exit through finish, including the back button, returns RESULT_OK with the current
        // clearHistory value, which is false unless a clear succeeded.
        Intent intent = new Intent();
        intent.putExtra("isClearHistory", clearHistory);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
