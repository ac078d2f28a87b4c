package unnamed;

/**
 * Stand-in for the microphone recorder (a device; see README): a recording starts and stops but holds no sound,
 * so stopping reports it too short. The media work replaces it.
 */
public final class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private AudioRecordListener listener;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        listener.onPrepared();
        listener.onStart();
    }

    public void stopRecording() {
        listener.onTooShort();
    }

    public void cancelRecording() {
        listener.onCancel();
    }
}
