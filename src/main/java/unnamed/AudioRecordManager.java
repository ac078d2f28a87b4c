/*
 * A singleton holds one recorder and one output file at a time, and setRecordListener must come
 * first because every path calls the listener without a null check. startRecording prepares and
 * starts the recorder, then schedules a main-looper tick. Either stopRecording or cancelRecording
 * later calls release, which removes the tick and frees the recorder. The file is then reported or
 * deleted.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Records voice messages with Android's MediaRecorder (AAC in an .m4a file in the cache folder); every 100 ms it
 * reports the elapsed time and a volume level 0..7. A recording under a second is too short and is deleted.
 */
public final class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private static final long MIN_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRecordListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private int lastSeconds;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        try {
            // The timestamp in the name gives each recording its own file in the cache folder.
            file = new File(Utils.getApp().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            // onPrepared fires before start, so a failing start still reaches onError after
            // onPrepared.
            listener.onPrepared();
            recorder.start();
        } catch (Exception e) {
            // Nulling the half-built recorder makes later stop or cancel calls return at once.
            release();
            listener.onError();
            return;
        }
        startTime = SystemClock.uptimeMillis();
        listener.onStart();
        handler.postDelayed(tick, 100);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            // Re-posting first keeps the 100 ms rhythm; only release removing this runnable ends
            // the loop.
            handler.postDelayed(this, 100);
            // getMaxAmplitude is the peak since its last call, up to 32767; dividing by 4096 maps
            // 20000 to 4, and min keeps the level at most 7.
            listener.onVolumeChanged(Math.min(7, recorder.getMaxAmplitude() / 4096));
            listener.onRecordTime(SystemClock.uptimeMillis() - startTime);
        }
    };

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        boolean tooShort = elapsed < MIN_MS;
        // For example, 2500 ms gives 2 seconds, and anything over a minute reports 60.
        lastSeconds = (int) Math.min(60, elapsed / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no valid audio was captured, so such a file is
            // dropped like a short one.
            tooShort = true;
        }
        release();
        if (tooShort) {
            file.delete();
            listener.onTooShort();
        } else {
            listener.onFinish(file.getAbsolutePath());
        }
    }

    /** The length of the last finished recording, in seconds. */
    public int getLastSeconds() {
        return lastSeconds;
    }

    public void cancelRecording() {
        if (recorder != null) {
            release();
            file.delete();
            listener.onCancel();
        }
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
