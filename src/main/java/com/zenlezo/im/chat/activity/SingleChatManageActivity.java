/*
 * Settings screen for a one-to-one chat: it reads the chat id, name, avatar and flags from the
 * launching intent, shows the peer's profile, and lets the user pin or mute the chat, clear or
 * open its history, file a complaint, or invite the peer into a new group. On open it fetches the
 * friend's detail and writes it, with the pin and mute state, into the local contact and
 * conversation stores. It then shows the switches from the stored contact, or from cached
 * conversation state when the request fails. Switch listeners are attached only after the initial
 * state is set, and each toggle calls the chat manager and reverts the switch on failure. A
 * successful history clear makes finish report RESULT_OK.
 */
package com.zenlezo.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.activity.complain.ComplainActivity;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.view.custom.CustomPopup;
import com.zenlezo.base.view.custom.button.SwitchButton;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.databinding.ActivitySingleChatManageBinding;
import com.zenlezo.imsdk.contact.activity.ContactDetailActivity;
import com.zenlezo.imsdk.contact.api.FriendDetailApi;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.db.greendao.ConversationEntity;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityRouter;
import unnamed.ApiCallback;
import unnamed.ChatCallback;
import unnamed.ChatHistoryManager;
import unnamed.ChatManager;
import unnamed.ContactGroupHelper;
import unnamed.ConversationHelper;
import unnamed.ConversationManager;
import unnamed.ErrorResolver;
import unnamed.GsonHolder;
import unnamed.HttpHelper;
import unnamed.ImageLoader;
import unnamed.MessageBus;
import unnamed.PopupDialogs;
import unnamed.ResultTypeHolder;
import unnamed.SettingsManager;
import unnamed.TimeHelper;
import unnamed.ToastHelper;
import unnamed.UserRoleManager;

public class SingleChatManageActivity extends BaseActivity<ActivitySingleChatManageBinding> {
    public String userUid;
    public String chatId;
    public String nickName;
    public String avatar;
    /**
     * When true the avatar shows a fixed disabled icon instead of loading the URL, and the
     * create-group button is hidden.
     */
    public boolean disabled;
    /**
     * Set only by a successful history clear and never reset, so one success is enough for finish
     * to return RESULT_OK.
     */
    public boolean dataChanged = false;
    /**
     * Marks the file helper chat: it hides the info, mute and divider rows, forces the file-helper
     * user type on the loaded contact and opens history through the file-helper entry point.
     */
    public boolean fileHelper;

    @Override
    public void initView() {
        setTitle(getString(R.string.chat_manage_setting_title));
        // isFileHelper defaults to false when the intent came from createIntent, which does not
        // set it.
        chatId = getIntent().getStringExtra("chatId");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        disabled = getIntent().getBooleanExtra("isDisabled", false);
        fileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        // userUid is the signed-in user's id and is the owner key for every contact store lookup
        // below; chatId is the peer's id.
        userUid = SettingsManager.getInstance().getUserInfo().getUserUID();
        mBinding.chatManageNameTv.setText(nickName);
        if (disabled) {
            mBinding.singleManageAvatar.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            ImageLoader.getInstance().load(avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .circle(true)
                    .into(mBinding.singleManageAvatar);
        }
        mBinding.chatManagerCreateGroupIv.setVisibility(disabled ? View.GONE : View.VISIBLE);
        if (fileHelper) {
            mBinding.singleManageInfoLayout.setVisibility(View.GONE);
            mBinding.singleChatManagerNoPromtLayout.setVisibility(View.GONE);
            mBinding.divider.setVisibility(View.GONE);
            // The pin row switches to the bottom-item background once the rows around it are
            // hidden.
            mBinding.singleChatManagerUpTop.setBackgroundResource(R.drawable.bg_item_bottom);
        }
        // The clear-history entry is hidden only when the setting is exactly the string "false";
        // null or any other value shows it.
        mBinding.chatDeleteHistoryTv.setVisibility("false".equals(SettingsManager.getInstance().getClearHistoryEnabled())? View.GONE: View.VISIBLE);
        // Each updateChatUpFile event on the message bus re-runs that visibility check; the
        // observer is registered with this activity as its owner.
        MessageBus.getInstance().with("updateChatUpFile").observe(this, this::onChatUpFileUpdated);
        // Fills the switches and role label; the loading dialog this shows is hidden later by
        // showContactState's delayed task.
        loadFriendDetail();
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::closeActivity);
        click(mBinding.singleManageAvatar, this::openContactDetail);
        click(mBinding.chatManagerCreateGroupIv, this::openInvite);
        click(mBinding.chatHistoryTv, this::openChatHistory);
        click(mBinding.chatDeleteHistoryTv, this::showClearHistoryDialog);
        click(mBinding.chatComplaintTv, this::openComplaint);
    }

    /**
     * Same extras as createIntent plus isFileHelper; the caller starts the returned intent itself,
     * so it can ask for the result set in finish.
     */
    public static Intent createIntentWithFileHelper(Context context, String chatId, String nickName, String avatar, boolean disabled, boolean fileHelper) {
        Intent intent = new Intent(context, SingleChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isDisabled", disabled);
        intent.putExtra("isFileHelper", fileHelper);
        return intent;
    }


    public static Intent createIntent(Context context, String chatId, String nickName, String avatar, boolean disabled) {
        Intent intent = new Intent(context, SingleChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isDisabled", disabled);
        return intent;
    }

    private void openInvite(View view) {
        // The invite screen is looked up by class name through the router, and receives the peer's
        // id as a one-element JSON array under invitedContactIds.
        Intent intent  = ActivityRouter.createIntent("com.zenlezo.imsdk.contact.activity.ContactInviteNewActivity");
        List<String> userUidList = new ArrayList<>();
        userUidList.add(chatId);
        intent.putExtra("invitedContactIds", GsonHolder.getGson().toJson(userUidList));
        startActivity(intent);
    }


    private void openContactDetail(View view) {
        ContactDetailActivity.start(this, chatId);
    }

    private void showClearHistoryDialog(View view) {
        // The popup has an empty title; the confirm listener is attached after show, and
        // clearHistory runs only when the user confirms.
        CustomPopup popup = new CustomPopup(this,
                "", getResources().getString(R.string.chat_manage_delete_history));
        new PopupDialogs.PopupBuilder(this)
                .setCancelable(false)
                .setContent(popup)
                .show();
        popup.setOnConfirmClickListener(this::clearHistory);
    }

    private void clearHistory() {
        // The callback holds this activity so it can set dataChanged and show the toast once the
        // chat manager reports the result.
        ChatManager.getInstance().clearHistory(chatId, 0, new ClearHistoryCallback(this));
    }

    private void openComplaint(View view) {
        ComplainActivity.start(this, chatId, "0");
    }

    /**
     * Receives the clear result, shows success or failure text and records a success on the
     * activity's dataChanged flag.
     */
    public static class ClearHistoryCallback implements ChatHistoryManager.ClearListener {
        private final SingleChatManageActivity activity;

        public ClearHistoryCallback(SingleChatManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClearResult(boolean success) {
            String clearMsg = activity.getString(R.string.chat_manage_clear_success);
            if (!success) {
                clearMsg = activity.getString(R.string.chat_manage_clear_failure);
        }
            // Only a successful clear marks the data as changed. A later failed clear keeps an
            // earlier success, so finish still reports the change.
            if (success) {
                activity.dataChanged = true;
            }
            ToastHelper.show(clearMsg);
        }
    }

    /**
     * Shows a loading dialog, then requests the detail of friend chatId as seen by userUid; both
     * outcomes end in showContactState.
     */
    public final void loadFriendDetail() {
        showLoadingDialog("");
        HttpHelper.request(this, new FriendDetailApi()
                        .setFriendUserUid(chatId)
                        .setUserUid(userUid),
                new ApiCallback<HttpData<ContactEntity>>(new ResultTypeHolder<>()) {
                    @Override
                    public void onSucceed(HttpData<ContactEntity> data) {
                        // A success with no data body skips every store update and shows whatever
                        // the contact store already holds, which may be null.
                        if (data.getData() != null) {
                            ContactEntity entity = data.getData();
                            // The file helper's settings mark it as user type 1; any other contact
                            // keeps the type the server sent.
                            if (fileHelper) {
                                entity.setUserType(ContactEntity.USER_TYPE_FILE_HELPER);
                            }
                            if (entity.isUserFileHelper()) {
                                // A file-helper contact always gets the localized file-helper name
                                // in place of the server nickname.
                                entity.setNickname(StringUtils.getString(R.string.contact_file_helper));
                            }
                            entity.generatePy();
                            ContactDaoManager.getInstance().insertOrReplace(userUid, entity);
                            // Groups are re-synced for the current user only for a non-system
                            // contact whose getUgUuid value is not yet a subset in the contact
                            // store.
                            if (!entity.isUserTypeSystem() &&
                                    !ContactDaoManager.getInstance().hasSubset(SettingsManager.getInstance().getUserInfo().getUserUID(), entity.getUgUuid())) {
                                ContactGroupHelper.syncGroups(SettingsManager.getInstance().getUserInfo().getUserUID());
                            }
                            // 用详情中的置顶和免打扰状态覆盖缓存中的会话
                            ConversationManager.getInstance().setDnd(chatId, entity.getMsgNoPromt() == 1);
                            ConversationEntity conversationEntity = ConversationManager.getInstance().getConversation(chatId);
                            if (conversationEntity != null) {
                                long pinnedTime = 0;
                                // Server pinned and no local pin time (0 or less) stamps the
                                // current time; server pinned with a local time keeps it; server
                                // not pinned writes 0. E.g. msgTop 1 and local pinnedTime 1700
                                // keeps 1700, msgTop 0 clears it to 0.
                                if (entity.getMsgTop() == 1 && conversationEntity.getPinnedTime() <= 0) {
                                    pinnedTime = TimeHelper.now();
                                } else if (entity.getMsgTop() == 1) {
                                    pinnedTime = conversationEntity.getPinnedTime();
                                }
                                ConversationManager.getInstance().setPinnedTime(chatId, pinnedTime);
                            }
                        }
                        // The switches read the contact back from the store after the write, not
                        // from the response object.
                        showContactState(ContactDaoManager.getInstance().getFriend(userUid, chatId));

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The cached contact's pin and mute flags are replaced in memory from the
                        // cached conversation (pinnedTime above 0 counts as pinned, dnd as muted);
                        // nothing is written back to the store here.
                        super.onFail(e);
                        ContactEntity contactEntity = ContactDaoManager.getInstance().getFriend(userUid, chatId);
                        if (contactEntity != null) {
                            ConversationEntity conversationEntity = ConversationManager.getInstance().getConversation(chatId);
                            if (conversationEntity != null) {
                                contactEntity.setMsgTop(conversationEntity.getPinnedTime() > 0 ? 1 : 0);
                                contactEntity.setMsgNoPromt(conversationEntity.isDnd() ? 1 : 0);
                            }
                        }
                        // contactEntity may be null here, which shows both switches off and leaves
                        // the role label as it was.
                        showContactState(contactEntity);
                    }
                });
    }

    /**
     * Sets the switches while no listeners are attached, so this initial state starts no pin or
     * mute request.
     */
    public final void showContactState(ContactEntity contactEntity) {
        if (contactEntity == null) {
            mBinding.singleTopSwitch.setChecked(false);
            mBinding.singleNoPromt.setChecked(false);
        } else {
            mBinding.singleTopSwitch.setChecked(contactEntity.getMsgTop() == 1);
            mBinding.singleNoPromt.setChecked(contactEntity.getMsgNoPromt() == 1);
            String roleName = null;
            int type = UserRoleManager.getInstance().getType();
            // Types 1 and 2 show the getRoleName value; type 0 shows it only when the device
            // language is zh and the English name otherwise; any other type shows the English
            // name. An empty result hides the label.
            if (type == 1 || type == 2) {
                roleName = contactEntity.getRoleName();
            } else if (type == 0){
                String langCode = Locale.getDefault().getLanguage();
                if ("zh".equals(langCode)) {
                    roleName = contactEntity.getRoleName();
                } else {
                    roleName = contactEntity.getRoleNameEn();
                }
            } else {
                roleName = contactEntity.getRoleNameEn();
            }
            if (!TextUtils.isEmpty(roleName)) {
                mBinding.tvRoleName.setVisibility(View.VISIBLE);
                mBinding.tvRoleName.setText(roleName);
            } else {
                mBinding.tvRoleName.setVisibility(View.GONE);
            }
        }
        // 延迟绑定开关监听，避免设置初始状态时触发请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindNoPromptListener();
                bindTopSwitchListener();
                hideDialog();
            }
        }, 500);


    }

    private void onChatUpFileUpdated(Object obj) {
        mBinding.chatDeleteHistoryTv.setVisibility("false".equals(SettingsManager.getInstance().getClearHistoryEnabled())? View.GONE: View.VISIBLE);
    }

    private void openChatHistory(View view) {
        if (fileHelper) {
            // The file helper has its own entry point; other chats also pass the disabled flag.
            ChatHistoryActivity.startFileHelper(this, chatId, avatar, true);
        } else {
            ChatHistoryActivity.start(this, chatId, avatar, false, disabled, true);
        }
    }

    @Override
    public void finish() {
        // Without a successful clear the result is left as set before, which by Android default is
        // RESULT_CANCELED.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void closeActivity(View view) {
        // The back arrow goes through finish so the result code is applied.
        finish();
    }

    public final void bindTopSwitchListener() {
        mBinding.singleTopSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setChatTop(isChecked);
            }
        });
    }

    public final void unbindTopSwitchListener() {
        mBinding.singleTopSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * On success the contact store's msgTop becomes 1 or 0 and conversation observers are notified
     * with the updated conversation.
     */
    public final void setChatTop(boolean isChecked) {
        showLoadingDialog("");
        ChatManager.getInstance().setPinned(chatId, isChecked, new ChatCallback() {
            @Override
            public void onSuccess(ConversationEntity conversationEntity) {
                ContactDaoManager.getInstance().updateMsgTop(userUid, chatId, isChecked ? 1 : 0);
                hideDialog();
                ConversationHelper.notifyChanged(conversationEntity);
            }

            @Override
            public void onFail(int code, String message) {
                hideDialog();
                ToastHelper.show(ErrorResolver.getInstance().resolve(code, message));
                // 回滚开关状态时先移除监听，避免再次触发请求
                unbindTopSwitchListener();
                // Setting the opposite of the requested state puts the switch back to what it
                // showed before the tap.
                mBinding.singleTopSwitch.setChecked(!isChecked);
                bindTopSwitchListener();
            }
        });
    }

    public final void setNoPrompt(boolean isChecked) {
        showLoadingDialog("");
        // Same flow as setChatTop for mute, but success only updates the contact store's
        // msgNoPromt, without notifying conversation observers.
        ChatManager.getInstance().setDoNotDisturb(chatId, isChecked, new ChatCallback() {
            @Override
            public void onFail(int code, String message) {
                hideDialog();
                ToastHelper.show(ErrorResolver.getInstance().resolve(code, message));
                // 回滚开关状态时先移除监听，避免再次触发请求
                unbindNoPromptListener();
                mBinding.singleNoPromt.setChecked(!isChecked);
                bindNoPromptListener();
            }

            @Override
            public void onSuccess(ConversationEntity conversationEntity) {
                ContactDaoManager.getInstance().updateMsgNoPromt(userUid, chatId, isChecked ? 1 : 0);
                hideDialog();
            }
        });
    }

    public final void bindNoPromptListener() {
        mBinding.singleNoPromt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setNoPrompt(isChecked);
            }
        });
    }

    public final void unbindNoPromptListener() {
        mBinding.singleNoPromt.setOnCheckedChangeListener(null);
    }
}
