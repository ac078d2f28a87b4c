package unnamed;

/** How a voice message's playback goes; progress is in whole seconds. */
public interface VoicePlayListener {
    void onStart(String messageFp);

    void onStop(String messageFp);

    void onProgress(String messageFp, int progress);
}
