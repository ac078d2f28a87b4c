package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.zenlezo.base.http.HttpExceptionHandler;
import com.zenlezo.base.oss.UploadListener;
import com.zenlezo.base.oss.UploadManager;
import com.zenlezo.base.oss.core.UploadResult;
import com.zenlezo.base.http.api.UserInfoApi;
import com.zenlezo.imsdk.db.greendao.GroupEntity;

import com.google.gson.reflect.TypeToken;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
    private final Map<String, MsgBean> sent = new HashMap<>();

    /** Sends a text (with @ info and the quoted message's fp); the returned bean shows at once as sending. */
    public MsgBean sendText(String chatId, String text, List<?> atUsers, String quoteFp, MsgHistoryCallback callback) {
        String uid = SettingsManager.getInstance().getUserUid();
        MsgBean local = new MsgBean(UUID.randomUUID().toString(), chatId, uid, text, quoteFp, System.currentTimeMillis());
        sent.put(local.getFp(), local);
        Map<String, Object> body = body("chatId", chatId, "fp", local.getFp(), "content", text, "quoteID", quoteFp, "atUsers", atUsers);
        HttpHelper.call("/msg/send", body, MsgBean.class, (MsgBean data, Exception error) -> {
            if (data != null) {
                data.isMeSend = true;
                sent.put(data.getFp(), data);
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
                        sent.put(msg.getFp(), msg);
                    }
                    callback.onLoaded(list, !newer && list.size() >= 20, newer);
                });
    }

    public MsgBean queryMessage(String sessionId, String fp) {
        return sent.get(fp);
    }

    public void withdrawMessage(String fp, ResultCallback callback) {
        call("/msg/withdraw", body("fp", fp), callback);
    }

    public void deleteMessages(List<String> fps, ResultCallback callback) {
        call("/msg/delete", body("fps", fps), callback);
    }

    /** The group as the server has it, with the caller's role and the latest notice. */
    public void getGroupInfo(String chatId, GroupEntityCallback callback) {
        HttpHelper.call("/group/info", body("chatId", chatId), GroupEntity.class, (GroupEntity data, Exception error) -> {
            if (error == null) {
                callback.onLoaded(data, 0);
            } else {
                callback.onFail(codeOf(error), error.getMessage());
            }
        });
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
        HttpHelper.call("/group/notice/get", body("chatId", chatId, "noticeId", noticeId), GroupEntity.GroupNoticeDTO.class,
                (GroupEntity.GroupNoticeDTO data, Exception error) -> {
                    if (error == null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(codeOf(error), error.getMessage());
                    }
                });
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
     * (/files/...) goes as it is. The returned bean shows at once as sending.
     */
    public MsgBean sendMedia(String chatId, int type, String path, int duration, MsgHistoryCallback callback) {
        File file = new File(path);
        String uid = SettingsManager.getInstance().getUserUid();
        MsgBean local = new MsgBean(UUID.randomUUID().toString(), chatId, uid, path, null, System.currentTimeMillis())
                .setFile(type, file.getName(), file.length(), duration);
        sent.put(local.getFp(), local);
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
                sent.put(data.getFp(), data);
            }
            local.setSendStatus(error == null ? 4 : -1);
            callback.onLoaded(Collections.singletonList(data == null ? local : data), false, false);
        });
    }

    /** The files others sent in this chat. */
    public void loadChatFiles(String chatId, Utils.Consumer<ArrayList<MediaItem>> callback) {
        HttpHelper.call("/msg/files", body("chatId", chatId), new TypeToken<ArrayList<MediaItem>>() { }.getType(),
                (ArrayList<MediaItem> data, Exception error) -> callback.accept(data == null ? new ArrayList<>() : data));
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

    private void call(String path, Map<String, Object> body, ResultCallback callback) {
        HttpHelper.call(path, body, Object.class, (data, error) -> {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onFail(codeOf(error), error.getMessage());
            }
        });
    }
}
