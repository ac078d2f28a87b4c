package com.zenlezo.base.audio;

import android.content.Context;
import android.media.MediaPlayer;

import unnamed.VoicePlayListener;

/** Plays one voice message at a time with the system's MediaPlayer; a new play stops the one before. */
public final class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private MediaPlayer player;
    private VoicePlayListener listener;
    private String playingFp;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /** Plays path (a file or a URL); listener hears start and stop. */
    public void play(VoicePlayListener listener, String msgFp, String path, Context context, boolean byClick) {
        stop();
        this.listener = listener;
        playingFp = msgFp;
        player = new MediaPlayer();
        player.setOnCompletionListener(p -> stop());
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            listener.onStart(msgFp);
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            listener.onStop(playingFp);
        }
    }

    public void onDestroy() {
        stop();
    }
}
