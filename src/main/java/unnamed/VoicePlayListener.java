package unnamed;

/** Hears a voice message play: start, progress (0-100), stop. */
public interface VoicePlayListener {
    void onStart(String msgFp);

    void onStop(String msgFp);

    void onProgress(String msgFp, int progress);
}
