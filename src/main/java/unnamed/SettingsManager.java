package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.api.GroupActiveConfigurationApi;
import com.zenlezo.base.http.api.UserInfoApi;
import com.zenlezo.base.http.model.LoginModel;
import com.zenlezo.base.racing.models.BootInfo;

import free.nqsgjplx.s14skiezek.R;

/**
 * Settings and the cached current user. Sign-in is not part of this program: the current user is the
 * setting "user_uid" (default: the string resource current_user_uid), and the server URL the setting
 * "server_url" (default: the string resource server_url).
 */
public final class SettingsManager {
    public static final long SEND_INTERVAL_MS = 3000;
    private static final SettingsManager INSTANCE = new SettingsManager();
    private UserInfoApi.UserInfo userInfo;
    private BootInfo bootInfo;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public static SettingsManager instance() {
        return INSTANCE;
    }

    public SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getServerUrl() {
        return prefs().getString("server_url", Utils.getApp().getString(R.string.server_url));
    }

    /** Where files are downloaded from: the setting "file_url", by default the server URL. */
    public String getFileUrl() {
        return prefs().getString("file_url", getServerUrl());
    }

    public String getUserUid() {
        return prefs().getString("user_uid", Utils.getApp().getString(R.string.current_user_uid));
    }

    /** The current user's profile as last loaded, or one holding just the id. */
    public UserInfoApi.UserInfo getUserInfo() {
        if (userInfo == null || !getUserUid().equals(userInfo.getUserUid())) {
            userInfo = new UserInfoApi.UserInfo(getUserUid());
        }
        return userInfo;
    }

    /** The current user as the sign-in model; the same object as {@link #getUserInfo()}. */
    public LoginModel getLoginModel() {
        return getUserInfo();
    }

    public LoginModel getCurrentUser() {
        return getUserInfo();
    }

    public UserInfoApi.UserInfo getCachedUserInfo() {
        return getUserInfo();
    }

    /** The current user's sign-in account, or null before the profile is loaded. */
    public String getAccount() {
        return getUserInfo().getAccount();
    }

    /** Loads the current user's profile from the server; done runs on the main thread. */
    public void refreshUserInfo(Runnable done) {
        HttpHelper.requestWithoutContext(new UserInfoApi().setUserUid(getUserUid()),
                new HttpCallback<HttpData<UserInfoApi.UserInfo>>(new ResultType<>()) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.UserInfo> result) {
                        userInfo = result.getData();
                        if (done != null) {
                            done.run();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // kept quiet: the profile keeps just the id until the server answers
                    }
                });
    }

    /** "false" hides the senders' nicknames in chats. */
    public String getShowNicknameFlag() {
        return prefs().getString("show_nickname", "true");
    }

    /** The groups' activity levels, when the server has sent them (none in this build). */
    public GroupActiveConfigurationApi.Result getGroupActiveConfiguration() {
        return null;
    }

    /** "true" lets files be sent in chats. */
    public String getChatShareFile() {
        return prefs().getString("chat_share_file", "true");
    }

    /** "true" lets images be sent in chats. */
    public String getChatShareImg() {
        return prefs().getString("chat_share_img", "true");
    }

    /** The largest file that may be sent, in MB. */
    public String getMaxFileSize() {
        return prefs().getString("max_file_size", "200");
    }

    /** The server's boot configuration, or null until it has loaded. */
    public BootInfo getBootInfo() {
        return bootInfo;
    }

    /** Loads the boot configuration from the server; done (may be null) runs on the main thread. */
    public void refreshBootInfo(Runnable done) {
        HttpHelper.call("/boot/info", ChatManager.body(), BootInfo.class, (BootInfo data, Exception error) -> {
            if (data != null) {
                bootInfo = data;
            }
            if (done != null) {
                done.run();
            }
        });
    }

    /** "false" hides the clear-history rows of the chat settings. */
    public String getShowDeleteHistory() {
        return prefs().getString("show_delete_history", "true");
    }

    /** Another name for {@link #getShowDeleteHistory()}. */
    public String getClearHistoryEnabled() {
        return getShowDeleteHistory();
    }

    /** Another name for {@link #getShowDeleteHistory()}. */
    public String getUpFileSwitch() {
        return getShowDeleteHistory();
    }

    /** "true": everyone sees a group's bare member count, whatever the boot configuration. */
    public String getShowSimpleMemberCount() {
        return prefs().getString("show_simple_member_count", "false");
    }

    /** Another name for {@link #getShowSimpleMemberCount()}. */
    public String getShowMemberCount() {
        return getShowSimpleMemberCount();
    }

    /** "true": plain members may open a private group's member list. */
    public String getAllowViewGroupMember() {
        return prefs().getString("allow_view_group_member", "false");
    }

    /** "true" lets ordinary members open each other's details in private-chat groups. */
    public String getAllowPrivateChat() {
        return prefs().getString("allow_private_chat", "false");
    }

    /** Ordinary group members wait SEND_INTERVAL_MS between two messages in one chat. */
    public boolean canSendMessage(String chatId) {
        return ServerClock.now() - prefs().getLong("last_send_" + chatId, 0) >= SEND_INTERVAL_MS;
    }

    public void setLastSendTime(String chatId, long time) {
        prefs().edit().putLong("last_send_" + chatId, time).apply();
    }

    /** The time before which the chat's messages are deleted (0: none). */
    public long getCanMsgTime(String chatId) {
        return prefs().getLong("can_msg_time_" + chatId, 0);
    }

    public void setCanMsgTime(String chatId, long time) {
        prefs().edit().putLong("can_msg_time_" + chatId, time).apply();
    }

    public void saveCanMsgTime(String chatId, long time) {
        setCanMsgTime(chatId, time);
    }

    /** Whether the user may forward to the dialog now: SEND_INTERVAL_MS since the last forward there (saveForwardTime). */
    public boolean isFollowed(String dialogId) {
        return TimeUtils.now() - prefs().getLong("forward_time_" + dialogId, 0) >= SEND_INTERVAL_MS;
    }

    public void saveForwardTime(String dialogId, long time) {
        prefs().edit().putLong("forward_time_" + dialogId, time).apply();
    }
}
