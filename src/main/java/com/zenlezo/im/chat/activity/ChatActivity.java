package com.zenlezo.im.chat.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewbinding.ViewBinding;

import com.lxj.xpopup.core.BasePopupView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zenlezo.base.activity.BaseActivity;
import com.zenlezo.base.view.web.ChatLinkActivity;
import com.zenlezo.base.audio.VoicePlayer;
import com.zenlezo.base.http.api.UserInfoApi;
import com.zenlezo.base.racing.models.BootInfo;
import com.zenlezo.base.view.custom.CustomRightBluePopup;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.adapter.ChatLinkRvAdapter;
import com.zenlezo.im.chat.adapter.ChatListAdapter;
import com.zenlezo.im.chat.bean.StickersBean;
import com.zenlezo.im.chat.databinding.ActivityChatBinding;
import com.zenlezo.im.chat.pop.MessageAtPickerPopup;
import com.zenlezo.im.chat.pop.MessageDeleteConfirmPopup;
import com.zenlezo.im.chat.view.ChatBottomBar;
import com.zenlezo.im.chat.view.CustomLinearLayoutManager;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AudioRecordManager;
import unnamed.ChatManager;
import unnamed.IntentHelper;
import unnamed.MediaSelectHelper;
import unnamed.MessageBinder;
import unnamed.MessageHolderFactory;
import unnamed.MsgHistoryCallback;
import unnamed.OnlineStatusManager;
import unnamed.PopupDialogs;
import unnamed.ResultCallback;
import unnamed.SettingsManager;
import unnamed.ToastUtils;
import unnamed.VoicePlayListener;

/**
 * The base of the three chat screens: the title, the message list with pull-down history, the chat bar, sending
 * text (with @ and quote), the long-press menu (copy, quote, withdraw, delete, select) and polling the server for
 * new messages of the open chat. Subclasses configure it through the hooks below.
 */
public abstract class ChatActivity<B extends ViewBinding> extends BaseActivity<B> {
    static final long POLL_MS = 2000;

    public String chatId;
    public String chatName;
    public String chatAvatar;
    public boolean isComeInWithPosition;
    public String positionMsgFp;
    public long positionMsgTime;
    public boolean isGroup = true;
    public boolean linkAreaEnabled = true;
    public boolean showRedEnvelope;
    public String currentUid;
    public UserInfoApi.UserInfo userInfo;
    public ChatListAdapter chatListAdapter;
    public final List<MsgBean> messageList = new ArrayList<>();
    public final Map<String, String> msgFpMap = new HashMap<>();
    public TextView nicknameTv;
    public View ipTv;
    public View scheduleDeleteView;
    public View onlineIconView;
    public TextView connectStatusTv;
    public ActivityResultLauncher<Intent> fileSelectLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilesPicked);
    /** The message the next text replies to. */
    public MsgBean quotedMessage;
    private BasePopupView tipsPopup;
    /** The link bar (null when linkAreaEnabled is false). */
    public ChatLinkBar linkBar;
    private final Handler poller = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::pollMessages;

    public ActivityChatBinding chatBinding() {
        return (ActivityChatBinding) mBinding;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        chatId = intent.getStringExtra("chatId");
        chatName = intent.getStringExtra("chatName");
        chatAvatar = intent.getStringExtra("chatAvatar");
        isComeInWithPosition = intent.getBooleanExtra("isComeInWithPosition", false);
        positionMsgFp = intent.getStringExtra("positionMsgFp");
        positionMsgTime = intent.getLongExtra("positionMsgTime", 0);
        userInfo = SettingsManager.getInstance().getUserInfo();
        currentUid = SettingsManager.getInstance().getUserUid();
        nicknameTv = mTvCenterTitle;
        nicknameTv.setText(chatName);
        View root = mBinding.getRoot();
        connectStatusTv = root.findViewById(R.id.connect_status_tv);
        ipTv = root.findViewById(R.id.ip_tv);
        scheduleDeleteView = root.findViewById(R.id.schedule_delete_tv);
        onlineIconView = root.findViewById(R.id.online_icon);
        setRightTvText(getString(R.string.chat_more));
        showRightTv(true);

        ActivityChatBinding binding = chatBinding();
        chatListAdapter = new ChatListAdapter(messageList, chatId, isGroup, this);
        chatListAdapter.setChatId(chatId);
        chatListAdapter.setSessionId(chatId);
        chatListAdapter.setSelfUid(currentUid);
        chatListAdapter.setUserId(currentUid);
        chatListAdapter.setMessageActionListener(value -> { });
        chatListAdapter.setItemLongClickListener(this::onRowAction);
        chatListAdapter.setItemClickListener(new BaseMessageHolder.ItemEventListener() {
            @Override
            public void onItemLongClick(int viewType, View view, int position, BaseMessageHolder holder) {
                showMessageMenu(position);
            }

            @Override
            public void onAvatarLongClick(View view, int position) {
                MsgBean msg = chatListAdapter.getMessage(position);
                if (msg != null) {
                    onAvatarLongPress(view, msg);
                }
            }
        });
        binding.chatRv.setLayoutManager(new CustomLinearLayoutManager(this));
        binding.chatRv.setAdapter(chatListAdapter);
        binding.chatRefresh.setEnableLoadMore(false);
        binding.chatRefresh.setOnRefreshListener(layout -> loadHistory(false, null));

        ChatBottomBar bar = binding.chatBottomBar;
        bar.setContentView(binding.chatContent);
        bar.setActionListener(new ChatBottomBar.ChatBottomActionListener() {
            @Override
            public void onSend(String message, ArrayList<HashMap<String, Object>> atUsers) {
                sendText(message, atUsers);
            }

            @Override
            public void onVoiceSend(String message) {
                sendVoice(message);
            }

            @Override
            public void onMentionTrigger() {
                onAtTyped();
            }

            @Override
            public void onQuoteClosed() {
                quotedMessage = null;
            }

            @Override
            public void onEmojiSearch() {
                StickersMallActivity.start(ChatActivity.this, chatId);
            }

            @Override
            public void onStickerSelected(StickersBean sticker) {
                sendMedia(2, sticker.getContentUrl(), 0);
            }
        });
        if (linkAreaEnabled) {
            linkBar = new ChatLinkBar(this);
        }
        hideAbsentMenus(bar);
        bar.setOnChatBottomMenuClickListener(menu -> {
            if (menu == ChatBottomBar.MENU_ITEM_VIDEO || menu == ChatBottomBar.MENU_ITEM_VOICE) {
                startGroupCall(menu == ChatBottomBar.MENU_ITEM_VIDEO);
            } else {
                onMediaMenu(menu);
            }
        });
    }

    @Override
    public void onEvent() {
        click(mTvRightSubTitle, v -> showMenu());
        click(chatBinding().btMultiForward, v -> forwardSelected(false));
        click(chatBinding().btMultiMerge, v -> forwardSelected(true));
        click(chatBinding().btMultiDelete, this::deleteSelected);
        loadHistory(true, null);
        if (isGroup) {
            ChatManager.getInstance().syncGroupMembers(chatId, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        poller.postDelayed(poll, POLL_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        poller.removeCallbacks(poll);
    }

    // ---- history and new messages

    /**
     * reset: the newest page replaces the list; else the page before the first loaded message goes on top. then
     * (may be null) runs after a page that brought messages.
     */
    public void loadHistory(boolean reset, Runnable then) {
        long anchor = reset || messageList.isEmpty() ? 0 : messageList.get(0).getLocalSendTime();
        if (!reset && anchor == 0) {
            chatBinding().chatRefresh.finishRefresh();
            return;
        }
        ChatManager.getInstance().loadMessages(chatId, false, anchor, (list, hasMore, reload) -> {
            chatBinding().chatRefresh.finishRefresh();
            if (reset) {
                messageList.clear();
                msgFpMap.clear();
            }
            List<MsgBean> fresh = new ArrayList<>();
            for (MsgBean msg : list) {
                if (msgFpMap.put(msg.getFp(), "1") == null) {
                    fresh.add(msg);
                }
            }
            messageList.addAll(0, fresh);
            chatListAdapter.notifyDataSetChanged();
            if (reset) {
                scrollToBottom();
            }
            refreshMessages(reset);
            if (then != null && !fresh.isEmpty()) {
                then.run();
            }
        });
    }

    /**
     * Fetches the messages sent or changed (withdrawn) from the last loaded one on: new ones are handed to
     * handleChatMessage, known ones updated; a changed one older than the loaded ones is not listed.
     */
    private void pollMessages() {
        if (!isGroup) {
            OnlineStatusManager.getInstance().refresh(chatId);
        }
        long from = messageList.isEmpty() ? 0 : messageList.get(messageList.size() - 1).getLocalSendTime();
        MsgHistoryCallback onNew = (list, hasMore, reload) -> {
            boolean added = false;
            for (MsgBean msg : list) {
                // A new message is remembered even when the screen takes it, so later polls do not hand it over again.
                if (msgFpMap.containsKey(msg.getFp())) {
                    replaceMessage(msg);
                } else if (msg.getLocalSendTime() >= from && msgFpMap.put(msg.getFp(), "1") == null && !handleChatMessage(msg, "receive")) {
                    messageList.add(msg);
                    added = true;
                }
            }
            chatListAdapter.notifyDataSetChanged();
            if (added) {
                scrollToBottom();
            }
            poller.postDelayed(poll, POLL_MS);
        };
        if (from == 0) {
            ChatManager.getInstance().loadMessages(chatId, false, 0, onNew);
        } else {
            ChatManager.getInstance().loadMessages(chatId, true, from, onNew);
        }
    }

    /** A playing voice message stays: the player's listener holds that object and its play state. */
    private void replaceMessage(MsgBean msg) {
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getFp().equals(msg.getFp()) && !messageList.get(i).isPlay()) {
                messageList.set(i, msg);
            }
        }
    }

    public void scrollToBottom() {
        if (!messageList.isEmpty()) {
            chatBinding().chatRv.scrollToPosition(messageList.size() - 1);
        }
    }

    /** Scrolls to the message with this fp (or the first one sent at time) and blinks it; pages back until it is loaded. */
    public void locateMessage(String fp, long time, int blinkTimes) {
        for (int i = 0; i < messageList.size(); i++) {
            MsgBean msg = messageList.get(i);
            if (TextUtils.equals(fp, msg.getFp()) || TextUtils.isEmpty(fp) && msg.getLocalSendTime() == time) {
                chatListAdapter.setPendingScrollPos(i);
                chatBinding().chatRv.scrollToPosition(i);
                chatListAdapter.notifyItemChanged(i);
                return;
            }
        }
        loadHistory(false, () -> locateMessage(fp, time, blinkTimes));
    }

    public void scrollToMessage(String fp, long time, int blinkTimes) {
        locateMessage(fp, time, blinkTimes);
    }

    // ---- sending

    public void sendText(String text, List<?> atUsers) {
        if (TextUtils.isEmpty(text.trim()) || !isMessageEnabled()) {
            return;
        }
        String quoteFp = quotedMessage == null ? null : quotedMessage.getFp();
        showSending(ChatManager.getInstance().sendText(chatId, text, atUsers, quoteFp, this::onSent));
        quotedMessage = null;
        chatBinding().chatBottomBar.clearInput();
        chatBinding().chatBottomBar.closeQuote();
    }

    // ---- voice, stickers, images and files (the bar hands them over; media messages: image 1, sticker 2, voice 4, file 5)

    /**
     * Favourites and location have no screen in this program and no flag of their own: hidden. Translate and red
     * envelopes stay under their flags (BuildFlags, FeatureFlags), which are off here.
     */
    private void hideAbsentMenus(ChatBottomBar bar) {
        bar.setMenuItemVisible(ChatBottomBar.MENU_ITEM_COLLECT, false);
        bar.setMenuItemVisible(ChatBottomBar.MENU_ITEM_GEO, false);
    }

    /** A recorded voice file. */
    public void sendVoice(String path) {
        sendMedia(4, path, AudioRecordManager.getInstance().getLastSeconds());
    }

    /** Uploads a local file (a server path goes as it is) and sends it as a message of this type. */
    public void sendMedia(int type, String path, int duration) {
        if (!isMessageEnabled()) {
            return;
        }
        showSending(ChatManager.getInstance().sendMedia(chatId, type, path, duration, this::onSent));
    }

    /** Shows a message this client is sending at the bottom of the list. */
    private void showSending(MsgBean local) {
        msgFpMap.put(local.getFp(), "1");
        messageList.add(local);
        chatListAdapter.notifyItemInserted(messageList.size() - 1);
        scrollToBottom();
    }

    /** The server's answer to a send: its copy takes the local one's place. */
    private void onSent(List<MsgBean> list, boolean hasMore, boolean reload) {
        replaceMessage(list.get(0));
        chatListAdapter.notifyDataSetChanged();
    }

    /** The image menu picks images and videos (a video goes as a file); the file menu opens the file picker. */
    public void onMediaMenu(int menu) {
        if (menu == ChatBottomBar.MENU_ITEM_IMAGE) {
            long maxMb = 200;
            try {
                maxMb = Long.parseLong(SettingsManager.getInstance().getMaxFileSize());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaSelectHelper.openMediaPicker(this, maxMb, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    for (LocalMedia media : result) {
                        String path = MediaSelectHelper.getMediaFile(ChatActivity.this, media).getAbsolutePath();
                        sendMedia(media.getMimeType().contains("video") ? 5 : 1, path, 0);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (menu == ChatBottomBar.MENU_ITEM_FILE) {
            fileSelectLauncher.launch(new Intent(this, FileSelectorActivity.class).putExtra("chatId", chatId));
        }
    }

    private void onFilesPicked(ActivityResult result) {
        ArrayList<String> paths = result.getData() == null ? null : result.getData().getStringArrayListExtra("pathList");
        if (result.getResultCode() == RESULT_OK && paths != null) {
            for (String path : paths) {
                sendMedia(5, path, 0);
            }
        }
    }

    /**
     * A tap on a voice message plays it (or stops it), on a file message opens its file screen, on a merged forward
     * its messages, on a contact card the contact; true when taken.
     */
    public boolean onMediaTap(MsgBean msg) {
        if (msg.getMessageType() == 18 && msg.getMsgStatus() != 1) {
            ForwardDetailActivity.startDetailSimple(this, chatId, msg.getFp(), isGroup);
            return true;
        }
        if (msg.getMessageType() == MessageHolderFactory.CARD && msg.getMsgStatus() != 1) {
            startActivity(IntentHelper.create("com.zenlezo.imsdk.contact.activity.ContactDetailActivity")
                    .putExtra("userId", MessageBinder.card(msg).get("userUid").getAsString()));
            return true;
        }
        if (msg.getMessageType() == 5 && msg.getMsgStatus() != 1) {
            startActivity(new Intent(this, FileDetailActivity.class).putExtra("chatId", chatId)
                    .putExtra("msgFp", msg.getFp()).putExtra("isGroup", isGroup));
            return true;
        }
        if (msg.getMessageType() != 4 || msg.getMsgStatus() == 1) {
            return false;
        }
        if (msg.isPlay()) {
            VoicePlayer.getInstance().stop();
            return true;
        }
        String path = msg.getFilePath().startsWith("/files/") ? SettingsManager.getInstance().getServerUrl() + msg.getFilePath() : msg.getFilePath();
        VoicePlayer.getInstance().play(new VoicePlayListener() {
            @Override
            public void onStart(String messageFp) {
                msg.setProgress(0);
                msg.setPlay(true);
                chatListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStop(String messageFp) {
                msg.setPlay(false);
                chatListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(String messageFp, int progress) {
                msg.setProgress(progress);
                chatListAdapter.notifyDataSetChanged();
            }
        }, msg.getFp(), path, this, true);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoicePlayer.getInstance().onDestroy();
    }

    public void insertAtMember(MessageAtPickerPopup.AtMember member) {
        chatBinding().chatBottomBar.insertAtMention(member.getUid(), member.getName(), false);
    }

    // ---- taps and the long-press menu

    /**
     * Row actions from the holders: 0 content tap (a notice message opens its notice, the not-friends tip goes to
     * the list's message listener), 4 avatar tap.
     */
    private void onRowAction(int position, int target, int action, boolean status, String data) {
        MsgBean msg = chatListAdapter.getMessage(position);
        if (msg == null) {
            return;
        }
        if (action == 0 && onMediaTap(msg)) {
            return;
        }
        if (action == 0 && !TextUtils.isEmpty(msg.getNoticeID())) {
            openGroupNotice(msg);
        } else if (action == 0 && msg.getDisplayType() == 301 && chatListAdapter.onMessageListener != null) {
            chatListAdapter.onMessageListener.onDone();
        } else if (action == 0) {
            onMessageClick(msg);
        } else if (action == 4) {
            onAvatarClick(msg);
        } else if (action == 6) {
            ChatLinkActivity.start(this, 1, data, msg.getFp());
        }
    }

    public void showMessageMenu(int position) {
        MsgBean msg = chatListAdapter.getMessage(position);
        if (msg == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.chat_menu_copy));
        items.add(getString(R.string.chat_menu_quote));
        items.add(getString(R.string.chat_menu_forward));
        if (msg.getMsgStatus() != 1 && canWithdraw(msg, true)) {
            items.add(getString(R.string.chat_menu_withdraw));
        }
        items.add(getString(R.string.chat_menu_delete));
        items.add(getString(R.string.chat_menu_select));
        new PopupDialogs.PopupBuilder(this).asBottomList(null, items.toArray(new String[0]), null, -1,
                (pos, text) -> onMenuAction(text, msg, position), R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }

    private void onMenuAction(String text, MsgBean msg, int position) {
        if (text.equals(getString(R.string.chat_menu_copy))) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getContent()));
        } else if (text.equals(getString(R.string.chat_menu_quote))) {
            quotedMessage = msg;
            chatBinding().chatBottomBar.showQuote(msg.getFromNickName(), msg.getContent());
        } else if (text.equals(getString(R.string.chat_menu_withdraw))) {
            ChatManager.getInstance().withdrawMessage(msg.getFp(), new ResultCallback() {
                @Override
                public void onSuccess() {
                    msg.setMsgStatus(1);
                    chatListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int code, String message) {
                    ToastUtils.show(message);
                }
            });
        } else if (text.equals(getString(R.string.chat_menu_forward))) {
            fileSelectLauncher.launch(new Intent(this, ContactsSelectActivity.class).putExtra("action", 274)
                    .putExtra("chatId", chatId).putExtra("msgFp", msg.getFp()).putExtra("isGroupMsg", isGroup));
        } else if (text.equals(getString(R.string.chat_menu_delete))) {
            showDeleteConfirm(false, msg, null);
        } else {
            chatListAdapter.enterMultiSelect(position);
            setSelecting(true);
        }
    }

    /** Multi-select: the forward/delete bar replaces the chat bar; leaving it clears the selection. */
    private void setSelecting(boolean selecting) {
        if (!selecting) {
            chatListAdapter.exitMultiSelect();
        }
        restoreCallPanel();
        chatBinding().areaMultiSelect.setVisibility(selecting ? View.VISIBLE : View.GONE);
        chatBinding().chatBottomBar.setVisibility(selecting ? View.GONE : View.VISIBLE);
        onSelectModeChanged(selecting);
        setMultiSelect(selecting);
    }

    private void forwardSelected(boolean merge) {
        ArrayList<String> fps = new ArrayList<>();
        for (MsgBean msg : chatListAdapter.getSelectedMessages()) {
            fps.add(msg.getFp());
        }
        forwardMessages(fps, merge);
        setSelecting(false);
    }

    private void deleteSelected(View v) {
        showDeleteConfirm(true, null, new ArrayList<>(chatListAdapter.getSelectedMessages()));
        setSelecting(false);
    }

    /** Leaves multi-select on back. */
    @Override
    public void onBackPressed() {
        if (chatListAdapter.isMultiSelectMode()) {
            setSelecting(false);
            return;
        }
        super.onBackPressed();
    }

    // ---- deleting

    public void showDeleteConfirm(boolean selected, MsgBean msg, List<MsgBean> selectedList) {
        MessageDeleteConfirmPopup popup = new MessageDeleteConfirmPopup(this, false);
        new PopupDialogs.PopupBuilder(this).asCustom(popup).show();
        popup.setOnConfirmClickListener(delete -> {
            if (selected) {
                deleteMessages(selectedList, delete);
            } else {
                deleteSingleMessage(msg, delete);
            }
        });
    }

    public void deleteSingleMessage(MsgBean msg, boolean delete) {
        List<MsgBean> one = new ArrayList<>();
        one.add(msg);
        deleteMessages(one, delete);
    }

    /** Deletes the messages for the current user on the server, then from the list. */
    public void deleteMessages(List<MsgBean> list, boolean delete) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> fps = new ArrayList<>();
        for (MsgBean msg : list) {
            fps.add(msg.getFp());
        }
        List<MsgBean> gone = new ArrayList<>(list);
        ChatManager.getInstance().deleteMessages(fps, new ResultCallback() {
            @Override
            public void onSuccess() {
                messageList.removeAll(gone);
                chatListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /** Picks whom to forward the messages to (one by one, or merged into one). */
    public void forwardMessages(ArrayList<String> msgFps, boolean merge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", msgFps);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", merge);
        fileSelectLauncher.launch(intent);
    }

    public void closeChat() {
        finish();
    }

    public void exitChat() {
        closeChat();
    }

    // ---- hooks

    public abstract int getGroupMemberRole();

    public abstract boolean isMessageEnabled();

    /** A new message of this chat; true when the screen took it and it must not be listed. */
    public abstract boolean handleChatMessage(MsgBean msg, String action);

    /** '@' was typed. */
    public abstract void onAtTyped();

    public abstract void showMenu();

    public void onMessageTap(MsgBean msg) {
    }

    /** A message's content was tapped; the screens that do not take it here take it in onMessageTap. */
    public void onMessageClick(MsgBean msg) {
        onMessageTap(msg);
    }

    public void onAvatarLongPress(View view, MsgBean msg) {
    }

    /** An avatar was tapped; the screens that do not take it here take it in onAvatarTap. */
    public void onAvatarClick(MsgBean msg) {
        onAvatarTap(msg);
    }

    public void onAvatarTap(MsgBean msg) {
    }

    /** Own messages within the recall time (the server holds the rule and says no otherwise). */
    public boolean canWithdraw(MsgBean msg, boolean allowed) {
        return allowed && msg.isMeSend();
    }

    /** After a history load (first: the newest page); the screens that do not take it here take it in onMessagesLoaded. */
    public void refreshMessages(boolean first) {
        onMessagesLoaded(first);
    }

    public void onMessagesLoaded(boolean loaded) {
    }

    public void setMultiSelect(boolean select) {
    }

    public void onSelectModeChanged(boolean selecting) {
    }

    public void startGroupCall(boolean isVideo) {
    }

    /** A request of the screen's own started (okhttp's listener shape). */
    public void onStart(okhttp3.Call call) {
    }

    public Pair<Boolean, Pair<Long, Long>> getActiveScore() {
        return new Pair<>(false, new Pair<>(0L, 0L));
    }

    /** Own messages may be withdrawn while the server allows (it holds the time limit and says no after it). */
    public boolean canRecall(MsgBean msg, BootInfo bootInfo) {
        return true;
    }

    /** Drops the listed messages sent before time (messages the chat no longer keeps). */
    public void doScheduleDelete(long time, long unused) {
        List<MsgBean> gone = new ArrayList<>();
        for (MsgBean msg : messageList) {
            if (msg.getLocalSendTime() < time) {
                gone.add(msg);
            }
        }
        messageList.removeAll(gone);
        chatListAdapter.notifyDataSetChanged();
    }

    /** Drops the listed messages of these senders. */
    public void deleteMessagesByUids(String[] uids) {
        List<MsgBean> gone = new ArrayList<>();
        for (MsgBean msg : messageList) {
            if (Arrays.asList(uids).contains(msg.getFromRealUid())) {
                gone.add(msg);
            }
        }
        messageList.removeAll(gone);
        chatListAdapter.notifyDataSetChanged();
    }

    /** The user can no longer write here: the bar shows why instead of the input. */
    public void showQuitTips(String text, boolean reloadMembers) {
        chatBinding().chatBottomBar.setPrivateChatMode(text);
    }

    public void showTipsPopup(String text) {
        dismissTipsPopup();
        tipsPopup = new CustomRightBluePopup(this, text, "");
        new PopupDialogs.PopupBuilder(this).asCustom(tipsPopup).show();
    }

    public void dismissTipsPopup() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    public boolean isLinkEnabled() {
        return false;
    }

    /** Shows or hides the notice entry of the link bar. */
    public void toggleAddLinkEntry(boolean show) {
        if (linkBar != null) {
            linkBar.setNoticeShown(show);
        }
    }

    /** The text-message entry opens the chat's history, a link its page. */
    public void openChatLink(int position, ChatLinkRvAdapter.ChatLinkItem item) {
        if (item.getType() == 1) {
            ChatHistoryActivity.start(this, chatId, chatAvatar, isGroup, false, false);
        } else if (item.getLink() != null) {
            ChatLinkActivity.start(this, item.getLink().getTagName(), item.getLink().getUrl());
        }
    }

    public void onLinksChanged() {
    }

    public void openGroupNotice(MsgBean msg) {
    }

    public void publishChatInfo(boolean open) {
    }

    public void onConnected() {
    }

    public void onGroupInfoUpdated() {
        if (linkBar != null) {
            linkBar.refresh();
        }
    }

    public void onMemberChanged() {
    }

    public void restoreCallPanel() {
    }

    public void onPayPasswordChecked(boolean checked) {
    }
}
