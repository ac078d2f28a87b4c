package unnamed;

/** A group's mute state: whole group, the current user, the server's time and the user's mute end (-1: for ever). */
public interface MuteStatusCallback {
    void onSuccess(boolean groupMuted, boolean memberMuted, long serverTime, long muteEndTime);

    void onFail(int code, String msg);
}
