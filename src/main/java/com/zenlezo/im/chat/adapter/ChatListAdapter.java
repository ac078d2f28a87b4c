/*
 * Backs the message list of a chat screen. Each message's view type combines its direction (sent
 * by me or received) with its message type, and system call notices and quoted messages are
 * remapped first. MessageHolderFactory creates the holder for that type, and MessageBinder fills
 * it in using the adapter's shared state: ids, listeners, display flags, the audio-playing map and
 * the multi-select selection. Multi-select state lives in selectedMessages, capped at 100 entries,
 * and each change is reported to MultiSelectCountListener. getItemViewType, getItemCount and
 * getMessage read the messages list under synchronized(this).
 */
package com.zenlezo.im.chat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.base.http.api.GroupActiveConfigurationApi;
import com.zenlezo.im.chat.R;
import com.zenlezo.im.chat.view.audio.AudioPlayingView;
import com.zenlezo.im.chat.viewholder.BaseMessageHolder;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AudioPlayingMapListener;
import unnamed.MessageBinder;
import unnamed.MessageHolderFactory;
import unnamed.SettingsManager;
import unnamed.TextMessageHelper;
import unnamed.ToastUtils;
import unnamed.VersionConfig;
import unnamed.ViewTypeUtils;

/**
 * Holders report checkbox changes through onSelectChanged, because onBindViewHolder registers this
 * adapter on each holder.
 */
public class ChatListAdapter extends RecyclerView.Adapter<BaseMessageHolder> implements BaseMessageHolder.ItemSelectChangeListener {

    public Context context;

    //所有消息
    public final List<MsgBean> messages;
    /**
     * Holds -1 when nothing is pending; otherwise the row at this position blinks the next time it
     * binds, and the value is then reset to -1.
     */
    public int pendingScrollPos = -1;

    //自己的uid
    public String selfUid;
    public String userId;

    /**
     * The first element is the chat partner's name and the second is the avatar; setChatName and
     * setChatAvatar each replace the pair and keep the other element.
     */
    public Pair<String, String> userInfoPair = new Pair<>("","");
    public String sessionId;
    //聊天id
    public String chatId;
    /**
     * Filled from the constructor's sessionId argument, while the separate sessionId field starts
     * null until setSessionId is called.
     */
    public final String groupId;
    public final boolean isGroupChat;

    //是否只读
    public boolean readOnly;

    /**
     * Stays null until a holder reports its set through selectedIdsListener, and is then replaced
     * with the reported set instead of being copied.
     */
    public HashSet<String> selectedIds;
    public boolean checkable;

    //multi-select mode
    public boolean multiSelectMode;
    /**
     * The same list is handed to MessageBinder and returned by getSelectedMessages, so clearing or
     * changing it affects every holder and caller that holds it.
     */
    public final List<MsgBean> selectedMessages = new ArrayList<>();
    public MultiSelectCountListener multiSelectCountListener;

    //点击事件
    public BaseMessageHolder.SimpleCallback onMessageListener;
    public BaseMessageHolder.ItemEventListener itemClickListener;
    public BaseMessageHolder.ActionListener itemLongClickListener;
    /**
     * Text clicks do nothing during multi-select; otherwise the text goes to the long-click action
     * listener with fixed arguments, and nothing happens if that listener is null.
     */
    public final TextMessageHelper.TextClickListener textClickListener = text -> {
        if (multiSelectMode) {
            return;
        }

        if (itemLongClickListener != null) {
            itemLongClickListener.onActionClick(0, -1, 6, false, text);
        }
    };

    public BaseMessageHolder.StringCallback messageActionListener;
    public boolean showAvatar;
    public boolean friendDisabled;
    public boolean activeEnabled;
    public boolean headerVisible;
    public boolean hideNickname;
    public final GroupActiveConfigurationApi.Result groupConfig;
    public final int roleType;

    public GameMsgListener gameMsgListener;
    public ArrayMap<String, List<AudioPlayingView.PointerBar>> audioPlayingMap;
    /**
     * Holders report the current audio-playing map here, and onBindViewHolder passes the latest
     * map to rows bound after that.
     */
    public AudioPlayingMapListener audioPlayingListener = new AudioPlayingMapListener() {
        @Override
        public void onPlayingMapChanged(ArrayMap<String, List<AudioPlayingView.PointerBar>> playingMap) {
            ChatListAdapter.this.audioPlayingMap = playingMap;
        }
    };

    public ChatListAdapter(List<MsgBean> messages, String sessionId, boolean isGroupChat, Context context) {
        this.messages = messages;
        this.groupId = sessionId;
        this.isGroupChat = isGroupChat;
        this.context = context;
        roleType = VersionConfig.getInstance().getVersionType();
        // Only the exact string "false" hides nicknames; any other value leaves hideNickname false
        // unless setHideNickname changes it later.
        if(SettingsManager.getInstance().getShowNicknameFlag().equals("false")){
            hideNickname = true;
        }
        groupConfig = SettingsManager.getInstance().getGroupActiveConfiguration();
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessageActionListener(BaseMessageHolder.StringCallback messageActionListener) {
        this.messageActionListener = messageActionListener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setHideNickname(boolean hideNickname){
        this.hideNickname = hideNickname;
    }

    public void setSelfUid(String selfUid) {
        this.selfUid = selfUid;
    }

    @Override
    public boolean onSelectChanged(boolean isChecked, int pos) {
        MsgBean msg = getMessage(pos);
        if (isChecked) {
            if (selectedMessages.size() >= 100) {
                ToastUtils.show(StringUtils.getString(R.string.chat_select_max_msg));
                return false;
            }
            selectedMessages.add(msg);
        } else {
            // Removal uses MsgBean.equals, so an equal message object also drops the selected
            // entry.
            selectedMessages.remove(msg);
        }
        if (multiSelectCountListener != null) {
            // The count listener also receives whether any selected message has type 18.
            boolean hasMergeForward = false;
            for (MsgBean t : selectedMessages) {
                if (18 == t.getMessageType()) {
                    hasMergeForward = true;
                    break;
                }
            }
            multiSelectCountListener.onCountChanged(selectedMessages.size(),hasMergeForward);
            return true;
        }
        return true;
    }

    /**
     * The animation runs alpha from 0 to 1 in 300 ms and repeats 5 times in reverse, which makes
     * six runs (about 1.8 s). It ends at 0, and the end listener also sets alpha to 0 so the
     * background stays transparent.
     */
    public final void blinkView(View view) {
        if (view == null) {
            return;
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(300);
        animator.setRepeatCount(5);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                view.setAlpha(0f);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The range check is done again inside the lock, because the list can shrink between the
        // outer check and the get.
        if (messages != null && !messages.isEmpty() && position < messages.size() && position >= 0) {
            synchronized (this) {
                if (position >= messages.size()) {
                    return -1;
                }
                final MsgBean msg = messages.get(position);
                int type = msg.getMessageType();
                // A system message whose display type is 5041 or 504 uses the CALL holder. A
                // non-system message whose quote id is neither empty nor the text "null" uses type
                // 500.
                if (type == MessageHolderFactory.SYSTEM) {
                    if (msg.getDisplayType() == 5041 || msg.getDisplayType() == 504) {
                        type = MessageHolderFactory.CALL;
                    }
                } else if (!TextUtils.isEmpty(msg.getQuoteID()) && !"null".equalsIgnoreCase(msg.getQuoteID())) {
                    type = 500;
                }
                // Direction is encoded as 1 for messages sent by me and 0 for received ones, so
                // the same message type gets separate view types for each side. An out-of-range
                // position returns -1.
                return ViewTypeUtils.toViewType(msg.isMeSend() ? 1 : 0, type);
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        synchronized (this) {
            return messages.size();
        }
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder receives the long-click, item-event and string listeners only when it is
        // created, so calling their setters later affects only holders created after that.
        BaseMessageHolder holder = MessageHolderFactory.create(parent, viewType);
        holder.setSessionId(groupId);

        holder.setShowReadCount(isGroupChat);
        holder.setActionListener(itemLongClickListener);
        holder.setItemEventListener(itemClickListener);
        holder.setStringCallback(messageActionListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        if (messages != null && position < messages.size() && position >= 0) {

            holder.setOnItemSelectChangeListener(this);

            // The message type is taken back out of the view type, so MessageBinder sees the
            // remapped CALL or 500 type instead of the raw message type.
            int type = getItemViewType(position);
            int msgType = ViewTypeUtils.toMessageType(type);
            MsgBean previousMsgBean = null;
            // The first row has no previous message and passes null.
            if (position - 1 >= 0) {
                previousMsgBean = messages.get(position - 1);
            }

            MsgBean msgBean = messages.get(position);

            MessageBinder.of(msgType)
                    .setPosition(position)
                    .setHolder(holder)
                    .setMessage(msgBean)
                    .setPreviousMessage(previousMsgBean)
                    .setChatId(chatId)
                    .setUserId(userId)
                    .setSelfUid(selfUid)
                    .setSessionId(sessionId)
                    .setCheckable(checkable)
                    .setUserInfoPair(userInfoPair)
                    .setReadOnly(readOnly)
                    .setHideNickname(hideNickname)
                    .setGroupChat(isGroupChat)
                    .setRoleType(roleType)
                    .setTextClickListener(textClickListener)
                    .setMessageListener(onMessageListener)
                    .setGroupId(groupId)
                    .setAudioPlayingMap(audioPlayingMap)
                    .setMultiSelectMode(multiSelectMode)
                    .setSelectedMessages(selectedMessages)
                    .setAudioPlayingListener(audioPlayingListener)
                    .setGameMsgListener(gameMsgListener)
                    .setSelectedIdsListener(selectedIdsListener)
                    .setSelectedIds(selectedIds)
                    .setGroupConfig(groupConfig)
                    .setShowAvatar(showAvatar)
                    .bind();

            // The file-status report is skipped for read-only lists and for view type 4.
            if (!readOnly && type != 4)
                reportFileStatus(msgBean);

            // The pending position is reset once it has blinked, so scrolling the row back into
            // view does not blink it again.
            if (pendingScrollPos != -1) {
                if (pendingScrollPos == position) {
                    blinkView(holder.getItemBackground());
                    pendingScrollPos = -1;
                }
            }
        }
    }

    public void setPendingScrollPos(int pendingScrollPos) {
        this.pendingScrollPos = pendingScrollPos;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setItemLongClickListener(BaseMessageHolder.ActionListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnMessageListener(BaseMessageHolder.SimpleCallback listener) {
        this.onMessageListener = listener;
    }

    public void setItemClickListener(BaseMessageHolder.ItemEventListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reports only received messages that have both an fp value and a server message id and whose
     * send status is 2 or 3. The format is "<sMsgId>_<fromRealUid>_<fp>", for example "m1_u2_f3".
     * messageActionListener must be set by then, because it is called without a null check.
     */
    public void reportFileStatus(MsgBean msg) {
        if (!TextUtils.isEmpty(msg.getFp()) && !TextUtils.isEmpty(msg.getsMsgId()) && !msg.isMeSend) {
            if (msg.getSendStatus() == 2 || msg.getSendStatus() == 3) {
                messageActionListener.onResult(msg.getsMsgId() + "_" + msg.getFromRealUid() + "_" + msg.getFp());
            }
        }
    }

    public interface GameMsgListener {
        void onGameMsg(String action, MsgBean msgInfo);
    }

    public void setOnGameMsgListener(GameMsgListener listener) {
        this.gameMsgListener = listener;
    }

    /**
     * Drops the game listener and calls the static MessageBinder.release.
     */
    public void release() {
        gameMsgListener = null;
        MessageBinder.release();
    }

    //<<--------------Multi-select Begin-------------->>
    public interface MultiSelectCountListener {
        void onCountChanged(int count,boolean hasMergeForward);
    }

    public void setOnMultiSelectCountChangeListener(MultiSelectCountListener listener) {
        this.multiSelectCountListener = listener;
    }

    /**
     * keeps selectedIds in sync with the set reported by the message holders
     */
    public SelectedIdsListener selectedIdsListener = new SelectedIdsListener() {
        @Override
        public void onSelectedIdsChanged(HashSet<String> selectedIds) {
            ChatListAdapter.this.selectedIds = selectedIds;
        }
    };

    public interface SelectedIdsListener {
        void onSelectedIdsChanged(HashSet<String> selectedIds);
    }

    /**
     * A position with no message leaves the adapter unchanged. Otherwise the selection is reset to
     * just that message, every row is rebound to show checkboxes, and the listener is told the
     * count is 1.
     */
    public void enterMultiSelect(int position) {
        MsgBean msgInfo = getMessage(position);
        if (msgInfo != null) {
            multiSelectMode = true;
            selectedMessages.clear();
            selectedMessages.add(msgInfo);
            notifyDataSetChanged();
            if (multiSelectCountListener != null) {
                multiSelectCountListener.onCountChanged(1,18 == msgInfo.getMessageType());
            }
        }
    }

    /**
     * Leaves selectedMessages as it is; clearSelection empties it.
     */
    public void exitMultiSelect() {
        multiSelectMode = false;
        notifyDataSetChanged();
    }

    public void removeSelectedId(String msgSid) {
        if (selectedIds != null) {
            selectedIds.remove(msgSid);
        }
    }

    /**
     * Empties the shared list and reports zero without rebinding, so checkboxes already on screen
     * update only when their rows next bind.
     */
    public void clearSelection() {
        getSelectedMessages().clear();
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onCountChanged(0,false);
        }
    }

    /**
     * Selects from adapterPosition to the end, skips the listed message types, and stops with a
     * toast once 100 messages are selected. Starting at 10 in a list of 300 messages that are all
     * selectable selects positions 10 through 109.
     */
    public void selectAllFrom(int adapterPosition) {
        clearSelection();
        for (int i = adapterPosition; i < getItemCount(); i++) {
            MsgBean msg = getMessage(i);
            if (selectedMessages.size() >= 100) {
                ToastUtils.show(StringUtils.getString(R.string.chat_select_max_msg));
                break;
            }
            if( msg.getMessageType() != 19
                    && msg.getMessageType() != -1
                    && msg.getMessageType() != 6
                    && msg.getMessageType() != 8
                    && msg.getMessageType() != 9
                    && msg.getMessageType() != 20
                    && msg.getMessageType() != 15
                    && msg.getMessageType() != 16
                    && msg.getMessageType() != 100
                    && msg.getMessageType() != 21
                    && msg.getMessageType() != 18){
            selectedMessages.add(msg);
            }
        }
        notifyDataSetChanged();
        if (multiSelectCountListener != null) {
            boolean hasMergeForward = false;
            for (MsgBean t : selectedMessages) {
                if (18 == t.getMessageType()) {
                    hasMergeForward = true;
                    break;
                }
            }
            multiSelectCountListener.onCountChanged(selectedMessages.size(),hasMergeForward);
        }
    }

    public List<MsgBean> getSelectedMessages() {
        return selectedMessages;
    }

    /**
     * Returns null for an empty list or a position outside 0 to size-1, instead of throwing.
     */
    public MsgBean getMessage(int position) {
        synchronized (this) {
            if (messages == null || messages.isEmpty()) {
                return null;
            }
            return position >= 0 && position <= messages.size() - 1 ? messages.get(position) : null;
        }
    }

    public void setUserInfoPair(Pair<String, String> userInfoPair) {
        this.userInfoPair = userInfoPair;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The chat partner's name and avatar (one-to-one and file-helper chats). */
    public void setChatName(String name) {
        userInfoPair = new Pair<>(name, userInfoPair.second);
    }

    public void setChatAvatar(String avatar) {
        userInfoPair = new Pair<>(userInfoPair.first, avatar);
    }

    /**
     * Same as setChatName; only the first element of userInfoPair changes.
     */
    public void setNickname(String name) {
        setChatName(name);
    }

    /**
     * Same as setChatAvatar; only the second element of userInfoPair changes.
     */
    public void setAvatar(String avatar) {
        setChatAvatar(avatar);
    }

    public void setFriendDisabled(boolean friendDisabled) {
        this.friendDisabled = friendDisabled;
    }

    /** Whether the group shows its members' activity levels. */
    public void setActiveEnabled(boolean activeEnabled) {
        this.activeEnabled = activeEnabled;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }
}
