package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the audio/video call service (a host service not in this program): no audio or video is carried.
 * It records a group call with the server (/group/call/start, join, leave), which tells the group's members.
 */
public final class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    /** The chat whose call the user is in; null when in none. */
    private String callChatId;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public boolean isCalling() {
        return callChatId != null;
    }

    /** Starts a call in the group chatId with the invited members (the caller among them). */
    public void startGroupCall(boolean isVideo, String chatId, List<String> uids) {
        record("/group/call/start", chatId, ChatManager.body("chatId", chatId, "video", isVideo, "uids", uids));
    }

    public void joinCall(boolean isVideo, String chatId, String callId) {
        record("/group/call/join", chatId, ChatManager.body("chatId", chatId, "hash", callId));
    }

    /** The call service's hang-up: the last one leaving ends the call. */
    public void leaveCall() {
        if (callChatId != null) {
            record("/group/call/leave", null, ChatManager.body("chatId", callChatId));
        }
    }

    private void record(String path, String chatId, Map<String, Object> body) {
        HttpHelper.call(path, body, Object.class, (data, error) -> {
            if (error == null) {
                callChatId = chatId;
            } else {
                ToastUtils.show(error.getMessage());
            }
        });
    }
}
