package unnamed;

/** Another name for the last-send-time store ({@link SettingsManager#setLastSendTime}). */
public final class SendTimeRecorder {
    private static final SendTimeRecorder INSTANCE = new SendTimeRecorder();

    public static SendTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String chatId, long time) {
        SettingsManager.getInstance().setLastSendTime(chatId, time);
    }
}
