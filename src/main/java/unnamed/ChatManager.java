package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.zenlezo.base.http.HttpExceptionHandler;
import com.zenlezo.base.http.api.UserInfoApi;

import java.util.HashMap;
import java.util.Map;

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
