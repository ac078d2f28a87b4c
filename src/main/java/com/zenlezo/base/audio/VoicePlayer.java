/*
 * Single shared voice player. play replaces any current playback, prepares the source
 * synchronously and starts it, then reports start, per-second progress and stop to one listener,
 * tagging each event with the fp key. A main-thread tick posts progress while a player exists.
 * stop releases it on completion, failure, replacement and destroy.
 */
package com.zenlezo.base.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import unnamed.VoicePlayListener;

/** Plays one voice message at a time with Android's MediaPlayer; starting another stops the one playing. */
public final class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VoicePlayListener listener;
    private String fp;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /** path: a local file or a URL. */
    public void play(VoicePlayListener listener, String fp, String path, Context context, boolean onClick) {
        stop();
        this.listener = listener;
        this.fp = fp;
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            // A source that fails to prepare still triggers onStop through stop, although onStart
            // was never sent.
            stop();
            return;
        }
        player.start();
        listener.onStart(fp);
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                // Reports whole seconds by integer division, so 2500 ms reports 2. While paused
                // the player still exists, so the same position keeps being reported.
                listener.onProgress(fp, player.getCurrentPosition() / 1000);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
            listener.onStop(fp);
        }
    }

    public void onDestroy() {
        stop();
    }
}
