package unnamed;

/**
 * Stand-in for the audio/video call service (a host service not in this program): joining a call only marks
 * the user as in a call.
 */
public final class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    private boolean calling;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public boolean isCalling() {
        return calling;
    }

    public void joinCall(boolean isVideo, String chatId, String callId) {
        calling = true;
    }
}
