package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.zenlezo.base.http.HttpExceptionHandler;
import com.zenlezo.base.http.api.UserInfoApi;
import com.zenlezo.imsdk.db.greendao.GroupEntity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenlezo.imsdk.netty.model.GroupMember;
import com.zenlezo.imsdk.netty.model.MergeForwardMessage;
import com.zenlezo.imsdk.netty.model.MsgBean;
import com.zenlezo.imsdk.netty.model.call.BizCallEvent;
import com.zenlezo.imsdk.netty.model.call.GroupCallNotifyEvent;
import com.zenlezo.imsdk.netty.model.call.ICallEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import com.zenlezo.imsdk.http.api.MessageForwardPreCheckApi;
import com.zenlezo.imsdk.http.api.RecommendFriendApi;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.function.Consumer;
import com.zenlezo.base.oss.UploadListener;
import com.zenlezo.base.oss.UploadManager;
import com.zenlezo.base.oss.core.UploadResult;

/** The IM SDK's facade: every call goes to the server through {@link HttpHelper#call}. */
public final class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return Utils.getApp();
    }

    public UserInfoApi.UserInfo getUserInfo() {
        return SettingsManager.getInstance().getUserInfo();
    }

    public void updateGroupName(String chatId, String name, ResultCallback callback) {
        call("/group/updateName", body("chatId", chatId, "name", name), callback);
    }

    public void updateGroupNickname(String chatId, String nickname, ResultCallback callback) {
        call("/group/updateNickname", body("chatId", chatId, "nickname", nickname), callback);
    }

    /** Messages sent or loaded by this client by fp: a row bound while sending reads the latest status, quotes their text. */
    private final Map<String, MsgBean> messages = new HashMap<>();
    private final List<GroupEntityCallback> groupListeners = new ArrayList<>();
    /** The received files loadChatFiles listed, by server path: one sent on keeps its own name and size. */
    private final Map<String, MediaItem> receivedFiles = new HashMap<>();

    /** Sends a text (with @ info and the quoted message's fp); the returned bean shows at once as sending. */
    public MsgBean sendText(String chatId, String text, List<?> atUsers, String quoteFp, MsgHistoryCallback callback) {
        String uid = SettingsManager.getInstance().getUserUid();
        MsgBean local = new MsgBean(UUID.randomUUID().toString(), chatId, uid, text, quoteFp, System.currentTimeMillis());
        messages.put(local.getFp(), local);
        Map<String, Object> body = body("chatId", chatId, "fp", local.getFp(), "content", text, "quoteID", quoteFp, "atUsers", atUsers);
        HttpHelper.call("/msg/send", body, MsgBean.class, (MsgBean data, Exception error) -> {
            if (data != null) {
                data.isMeSend = true;
                messages.put(data.getFp(), data);
            }
            local.setSendStatus(error == null ? 4 : -1);
            List<MsgBean> list = new ArrayList<>();
            list.add(data == null ? local : data);
            callback.onLoaded(list, false, false);
        });
        return local;
    }

    /** newer: every message from anchorTime on; else the page before anchorTime (0: the newest page). */
    public void loadMessages(String chatId, boolean newer, long anchorTime, MsgHistoryCallback callback) {
        String uid = SettingsManager.getInstance().getUserUid();
        HttpHelper.call("/msg/history", body("chatId", chatId, "older", !newer, "time", anchorTime),
                new TypeToken<List<MsgBean>>() { }.getType(), (List<MsgBean> data, Exception error) -> {
                    List<MsgBean> list = data == null ? new ArrayList<>() : data;
                    for (MsgBean msg : list) {
                        msg.isMeSend = uid.equals(msg.getFromRealUid());
                        messages.put(msg.getFp(), msg);
                    }
                    callback.onLoaded(list, !newer && list.size() >= 20, newer);
                });
    }

    public MsgBean queryMessage(String sessionId, String fp) {
        return messages.get(fp);
    }

    /** Where a file message's download goes (its folder made): the app's files, a folder per message, its own name. */
    public String getDownloadPath(String chatId, MsgBean msg) {
        File dir = new File(getContext().getFilesDir(), "download/" + chatId + "/" + msg.getFp());
        dir.mkdirs();
        return new File(dir, msg.getFileName()).getPath();
    }

    /** Keeps the downloaded copy's path on the message (Aria's own records find the copy again later). */
    public void updateLocalFilePath(String chatId, String msgFp, String path) {
        MsgBean msg = messages.get(msgFp);
        if (msg != null) {
            msg.setLocalFilePath(path);
        }
    }

    public void withdrawMessage(String fp, ResultCallback callback) {
        call("/msg/withdraw", body("fp", fp), callback);
    }

    public void deleteMessages(List<String> fps, ResultCallback callback) {
        call("/msg/delete", body("fps", fps), callback);
    }

    /** The group as the server has it, with the caller's role and the latest notice. */
    public void getGroupInfo(String chatId, GroupEntityCallback callback) {
        ChatManager.<GroupEntity>fetch("/group/info", body("chatId", chatId), GroupEntity.class, data -> {
            callback.onLoaded(data, 0);
            for (GroupEntityCallback listener : new ArrayList<>(groupListeners)) {
                listener.onEntityReceived(data);
            }
        }, callback::onFail);
    }

    public void getGroupInfo(String chatId, GroupLoadCallback callback) {
        getGroupInfo(chatId, new GroupEntityCallback() {
            @Override
            public void onSuccess(GroupEntity entity) {
                callback.onLoaded(entity);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public void updateGroupAvatar(String chatId, String url, ResultCallback callback) {
        call("/group/updateAvatar", body("chatId", chatId, "avatar", url), callback);
    }

    /** One notice; code 41034 when it was deleted. */
    public void getNotice(String chatId, String noticeId, GroupNoticeCallback callback) {
        ChatManager.<GroupEntity.GroupNoticeDTO>fetch("/group/notice/get", body("chatId", chatId, "noticeId", noticeId),
                GroupEntity.GroupNoticeDTO.class, callback::onSuccess, callback::onFail);
    }

    public void deleteNotice(String chatId, String noticeId, ResultCallback callback) {
        call("/group/notice/delete", body("chatId", chatId, "noticeId", noticeId), callback);
    }

    /** Publishes a notice (empty noticeId) or changes the given one. */
    public void saveNotice(String chatId, String noticeId, String content, ResultCallback callback) {
        call("/group/notice/save", body("chatId", chatId, "noticeId", noticeId, "content", content), callback);
    }

    /** Marks the notice read by the current user. */
    public void readGroupNotice(String chatId, String noticeId, ResultCallback callback) {
        call("/group/notice/read", body("chatId", chatId, "noticeId", noticeId), callback);
    }

    /**
     * Sends a media message (voice 4, image 1, sticker 2, file 5): a local file is uploaded first, a server path
     * (/files/...) goes as it is, a received one with its name and size. The returned bean shows at once as sending.
     */
    public MsgBean sendMedia(String chatId, int type, String path, int duration, MsgHistoryCallback callback) {
        File file = new File(path);
        MediaItem received = receivedFiles.get(path);
        String uid = SettingsManager.getInstance().getUserUid();
        MsgBean local = new MsgBean(UUID.randomUUID().toString(), chatId, uid, path, null, System.currentTimeMillis())
                .setFile(type, received == null ? file.getName() : received.getName(), received == null ? file.length() : received.getSize(), duration);
        messages.put(local.getFp(), local);
        if (!file.exists()) {
            sendUploaded(local, path, callback);
            return local;
        }
        String name = local.getFp() + "-" + file.getName();
        UploadManager.getInstance().registerListener(new UploadListener() {
            @Override
            public void onSuccess(String fileName, UploadResult result) {
                if (fileName.equals(name)) {
                    UploadManager.getInstance().unregisterListener(this);
                    sendUploaded(local, result.getUrl(), callback);
                }
            }

            @Override
            public void onFail(String fileName, Exception exception) {
                if (fileName.equals(name)) {
                    UploadManager.getInstance().unregisterListener(this);
                    local.setSendStatus(-1);
                    callback.onLoaded(Collections.singletonList(local), false, false);
                }
            }
        });
        UploadManager.getInstance().upload(path, type == 5 ? 7 : type == 1 ? 4 : type, name);
        return local;
    }

    private void sendUploaded(MsgBean local, String url, MsgHistoryCallback callback) {
        Map<String, Object> body = body("chatId", local.getChatId(), "fp", local.getFp(), "content", url,
                "messageType", local.getMessageType(), "fileName", local.getFileName(), "fileSize", local.getFileSize(),
                "duration", local.getDuration());
        HttpHelper.call("/msg/send", body, MsgBean.class, (MsgBean data, Exception error) -> {
            if (data != null) {
                data.isMeSend = true;
                messages.put(data.getFp(), data);
            }
            local.setSendStatus(error == null ? 4 : -1);
            callback.onLoaded(Collections.singletonList(data == null ? local : data), false, false);
        });
    }

    /** The files others sent in this chat. */
    public void loadChatFiles(String chatId, Utils.Consumer<ArrayList<MediaItem>> callback) {
        HttpHelper.call("/msg/files", body("chatId", chatId), new TypeToken<ArrayList<MediaItem>>() { }.getType(),
                (ArrayList<MediaItem> data, Exception error) -> {
                    ArrayList<MediaItem> files = data == null ? new ArrayList<>() : data;
                    for (MediaItem item : files) {
                        receivedFiles.put(item.getPath(), item);
                    }
                    callback.accept(files);
                });
    }

    /** Pins (top) or unpins the chat for the current user; the local conversation follows. */
    public void updateTop(String chatId, boolean top, ChatCallback callback) {
        chatCall("/chat/top", body("chatId", chatId, "value", top), chatId, callback,
                () -> ConversationManager.getInstance().setPinnedTime(chatId, top ? System.currentTimeMillis() : 0));
    }

    /** Mutes (no prompt) or unmutes the chat for the current user; the local conversation follows. */
    public void updateNoPromt(String chatId, boolean noPromt, ChatCallback callback) {
        chatCall("/chat/noPromt", body("chatId", chatId, "value", noPromt), chatId, callback,
                () -> ConversationManager.getInstance().setDnd(chatId, noPromt));
    }

    /** The one-to-one settings' name for {@link #updateTop}. */
    public void setPinned(String peerUid, boolean pinned, ChatCallback callback) {
        updateTop(peerUid, pinned, callback);
    }

    /** The one-to-one settings' name for {@link #updateNoPromt}. */
    public void setDoNotDisturb(String peerUid, boolean dnd, ChatCallback callback) {
        updateNoPromt(peerUid, dnd, callback);
    }

    /** Sets one of a group's flags (owner and admins; msgNoPromt is the caller's own mute). */
    public void updateGroupFlag(String chatId, String name, boolean value, ResultCallback callback) {
        call("/group/flag", body("chatId", chatId, "name", name, "value", value), callback);
    }

    /** Empties the chat's history for the current user (chatType 1 group, 0 one-to-one: the server knows which). */
    public void clearHistory(String chatId, int chatType, ChatOperations.ResultListener listener) {
        HttpHelper.call("/msg/clear", body("chatId", chatId), Object.class, (data, error) -> listener.onResult(error == null));
    }

    public void clearHistory(String chatId, int chatType, ChatHistoryManager.ClearListener listener) {
        clearHistory(chatId, chatType, (ChatOperations.ResultListener) listener::onClearResult);
    }

    /** Leaves the group; the owner is refused. */
    public void quitGroup(String chatId, ChatCallback callback) {
        chatCall("/group/quit", body("chatId", chatId), chatId, callback, () -> { });
    }

    public void removeConversation(String chatId) {
        ConversationManager.getInstance().remove(chatId);
    }

    /** Listeners told of each group loaded from the server, until {@link #release()}. */
    public void addGroupEntityListener(GroupEntityCallback listener) {
        groupListeners.add(listener);
    }

    /** Drops the group listeners (only the group settings screen adds one). */
    public void release() {
        groupListeners.clear();
    }

    public void getGroupAdmins(String chatId, GroupMemberListCallback callback) {
        ChatManager.<List<GroupMember>>fetch("/group/admins", body("chatId", chatId), new TypeToken<List<GroupMember>>() { }.getType(),
                callback::onResult, callback::onFail);
    }

    /** Makes the members admins (add) or plain members again; only the owner may. */
    public void setGroupAdmins(String chatId, List<String> uids, boolean add, OperationCallback callback) {
        call("/group/setAdmins", body("chatId", chatId, "uids", uids, "add", add), callback);
    }

    /** The group's members (also kept in {@link GroupMemberStore}). */
    public void getGroupMembers(String chatId, GroupMembersCallback callback) {
        ChatManager.<List<GroupMember>>fetch("/group/members", body("chatId", chatId), new TypeToken<List<GroupMember>>() { }.getType(),
                data -> {
                    GroupMemberStore.getInstance().put(chatId, data);
                    callback.onSuccess(data);
                }, callback::onFail);
    }

    /** Refreshes the group's members in {@link GroupMemberStore}; callback may be null. */
    public void syncGroupMembers(String chatId, GroupMembersCallback callback) {
        getGroupMembers(chatId, callback != null ? callback : new GroupMembersCallback() {
            @Override
            public void onSuccess(List<GroupMember> members) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public void getMuteStatus(String chatId, MuteStatusCallback callback) {
        ChatManager.<JsonObject>fetch("/group/mute/status", body("chatId", chatId), JsonObject.class, data ->
                callback.onSuccess(data.get("groupMuted").getAsBoolean(), data.get("memberMuted").getAsBoolean(),
                        data.get("serverTime").getAsLong(), data.get("muteEndTime").getAsLong()), callback::onFail);
    }

    /** op 1 mutes the users for duration ms (-1: for ever), any other op lifts their mute. */
    public void muteMembers(String chatId, int op, long duration, List<String> uids, ResultCallback callback) {
        call("/group/mute/members", body("chatId", chatId, "op", op, "duration", duration, "uids", uids), callback);
    }

    /** Deletes the users' messages in the group for everyone. */
    public void clearMemberMessages(String chatId, List<String> uids, ResultCallback callback) {
        call("/group/clearMemberMessages", body("chatId", chatId, "uids", uids), callback);
    }

    /** The group's ongoing call (null when none), as a BizCallEvent when biz, else a GroupCallNotifyEvent. */
    public void getGroupCallStatus(String chatId, boolean biz, CallEventCallback callback) {
        Class<?> type = biz ? BizCallEvent.class : GroupCallNotifyEvent.class;
        ChatManager.<ICallEvent>fetch("/group/call/status", body("chatId", chatId, "biz", biz), type,
                data -> callback.onSuccess(biz, data), callback::onFail);
    }

    /** Adds a link to the chat's link bar (in a group only the owner and admins may). */
    public void addChatLink(String chatId, String tagName, String url, ResultCallback callback) {
        call("/chat/link/add", body("chatId", chatId, "tagName", tagName, "url", url), callback);
    }

    /** Renames and readdresses the link, or deletes it when tagName is null (in a group only the owner and admins may). */
    public void editChatLink(String chatId, String id, String tagName, String url, ResultCallback callback) {
        call("/chat/link/edit", body("chatId", chatId, "id", id, "tagName", tagName, "url", url), callback);
    }

    /** A request body from name, value pairs. */
    static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static int codeOf(Exception e) {
        return e instanceof HttpExceptionHandler.ServerException ? ((HttpExceptionHandler.ServerException) e).code : -1;
    }

    /** A chat setting's call: on success local runs, then the callback gets the local conversation. */
    private void chatCall(String path, Map<String, Object> body, String chatId, ChatCallback callback, Runnable local) {
        fetch(path, body, Object.class, data -> {
            local.run();
            callback.onSuccess(ConversationManager.getInstance().getConversation(chatId));
        }, callback::onFail);
    }

    private void call(String path, Map<String, Object> body, ResultCallback callback) {
        fetch(path, body, Object.class, data -> callback.onSuccess(), callback::onFail);
    }

    /** A call whose answer goes to success, or its refusal's code and message to fail; both on the main thread. */
    private static <T> void fetch(String path, Map<String, Object> body, Type type, Consumer<T> success,
                                  BiConsumer<Integer, String> fail) {
        HttpHelper.call(path, body, type, (T data, Exception error) -> {
            if (error == null) {
                success.accept(data);
            } else {
                fail.accept(codeOf(error), error.getMessage());
            }
        });
    }
    public UserInfoApi.UserInfo getUser() {
        return getUserInfo();
    }

    /** A message this client sent or loaded, or one inside a merged forward of those (a file opened from it); null when none. */
    public MsgBean getMessage(String chatId, String msgFp) {
        List<MsgBean> all = new ArrayList<>(messages.values());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getFp().equals(msgFp)) {
                return all.get(i);
            } else if (all.get(i).getMessageType() == 18) {
                all.addAll(HttpHelper.GSON.fromJson(all.get(i).getContent(), MergeForwardMessage.class).getMsgBeans());
            }
        }
        return null;
    }

    /** The messages of fps this client sent or loaded, in the order given. */
    public List<MsgBean> getMessages(String chatId, List<String> fps) {
        List<MsgBean> out = new ArrayList<>();
        for (String fp : fps) {
            if (messages.get(fp) != null) {
                out.add(messages.get(fp));
            }
        }
        return out;
    }

    /** The user's conversations as ConversationManager loads them from the server, all as normal (none on top). */
    public void loadConversations(boolean refresh, ConversationListener listener) {
        ConversationManager.getInstance().refresh(() ->
                listener.onLoaded(0, new ArrayList<>(), ConversationManager.getInstance().getConversations()));
    }

    /** Which targets would refuse count messages; listener on the main thread. */
    public void preCheck(List<MessageForwardPreCheckApi.Body> targets, int count, PreCheckListener listener) {
        ChatManager.<List<MessageForwardPreCheckApi.Response>>fetch("/msg/precheck", body("dialogs", targets, "count", count),
                new TypeToken<List<MessageForwardPreCheckApi.Response>>() { }.getType(),
                data -> listener.onSuccess(data == null ? new ArrayList<>() : data), listener::onFail);
    }

    public void forwardSingle(MsgBean msg, List<ForwardRequest.Item> targets, boolean sourceIsGroup, String extra, ForwardListener listener) {
        forwardMultiple(Collections.singletonList(msg), targets, sourceIsGroup, extra, listener);
    }

    /** Each message, one by one, to each target as a new message of the user; on failure the server's code and message. */
    public void forwardMultiple(List<MsgBean> msgs, List<ForwardRequest.Item> targets, boolean sourceIsGroup, String extra, ForwardListener listener) {
        HttpHelper.call("/msg/forward", body("targets", targets, "messages", msgs), Object.class, (data, error) ->
                listener.onResult(error == null, error == null ? null : HttpHelper.GSON.fromJson(HttpHelper.GSON.toJson(
                        body("code", codeOf(error), "msg", error.getMessage())), com.zenlezo.imsdk.http.HttpData.class)));
    }

    /** Sends the user's card of recommendId to each target; callback(true) when all got it, on the main thread. */
    public void sendRecommend(String recommendId, List<RecommendFriendApi.Request> targets, Consumer<Boolean> callback) {
        HttpHelper.call("/msg/recommend", body("recommendId", recommendId, "targets", targets), Object.class,
                (data, error) -> callback.accept(error == null));
    }

    /** Keeps a new message (e.g. a merged forward) and sends it. */
    public void saveMessage(MsgBean msg) {
        sendMessage(msg);
    }

    /** Sends a new message as {@link #sendMedia} does (an image's local file is uploaded first); msg shows its status. */
    public void sendMessage(MsgBean msg) {
        sendMedia(msg.getChatId(), msg.getMessageType(), msg.getContent(), 0,
                (list, more, reload) -> msg.setSendStatus(list.get(0).getSendStatus()));
    }

    public Config getConfig() {
        return new Config();
    }

    /** The merged forward rootFp of the chat, or the merged forward curFp nested in it; null when not found. */
    public MergeForwardMessage getMergeForwardMessage(String chatId, String rootFp, String curFp, int layers) {
        return findMerge(getMessage(chatId, rootFp), curFp);
    }

    private static MergeForwardMessage findMerge(MsgBean msg, String fp) {
        if (msg == null || msg.getMessageType() != 18) {
            return null;
        }
        MergeForwardMessage merge = HttpHelper.GSON.fromJson(msg.getContent(), MergeForwardMessage.class);
        if (fp.equals(msg.getFp())) {
            return merge;
        }
        for (MsgBean inner : merge.getMsgBeans()) {
            MergeForwardMessage found = findMerge(inner, fp);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The SDK's settings: how many levels of nested merged forwards open, and where relative file paths live. */
    public static class Config {
        public int getMaxForwardLayers() {
            return 3;
        }

        public String getFileBaseUrl() {
            return SettingsManager.getInstance().getServerUrl();
        }
    }
}
