/*
 * Turns a press-and-hold into a recording through the shared AudioRecordManager. A press asks
 * PermissionHelper for the record-audio permission and starts recording on grant only if the
 * finger is still down. Moves report a state through StateChangeListener, and lifting the finger
 * stops or cancels the recording. The manager reports back through recordListener, which updates
 * the length text and the volume icon, stops the recording at maxLength, and passes the outcome to
 * RecordResultListener. The flags recording, permissionGranted and timeLimitReached are shared by
 * the touch handler and these callbacks.
 */
package com.zenlezo.im.chat.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.zenlezo.im.chat.R;
import com.blankj.utilcode.util.LogUtils;

import java.util.List;

import unnamed.AudioRecordListener;
import unnamed.AudioRecordManager;
import unnamed.PermissionHelper;

/**
 * Press-and-hold recording button. Each press registers recordListener with the shared
 * AudioRecordManager.
 */
public class AudioRecorderButton extends AppCompatButton {
    private static final String TAG = "AudioRecorderButton";

    private static final int STATE_NORMAL = 1;            // 默认状态
    private static final int STATE_RECORDING = 2;         // 录制状态

    /**
     * setState also stores the raw values 3, 4 and 5, not only the two constants.
     */
    public int state = STATE_NORMAL;       // 定义当前控件的状态

    /**
     * In milliseconds (60,200) and compared in onRecordTime with the time the manager reports.
     */
    public long maxLength = 60 * 1000 + 200;       // 默认最大 1分钟 录制时间

    public RecordResultListener finishListener;
    public boolean recording = false;      // 按下录制按钮时为 true
    public StateChangeListener changeStateListener;
    public TextView lengthText;
    public VoicePlayingIcon voiceIcon;
    /**
     * Set by the permission callback on each press; moves and releases do nothing until it is
     * true.
     */
    public boolean permissionGranted = false;
    /**
     * Cleared on each press and set by whichever comes first, the length limit or the release. It
     * ensures only one stop or cancel is sent per press.
     */
    public boolean timeLimitReached = false;

    public AudioRecordListener recordListener = new AudioRecordListener() {
        @Override
        public void onStart() {
            LogUtils.dTag(TAG, "录制开始");
        }

        @Override
        public void onRecordTime(long time) {
            LogUtils.dTag(TAG, "录制时间" + time);
            showRecordLength(time);
            // Stops once the reported time reaches the limit. Setting the flag first keeps the
            // later release from sending a second stop.
            if (time >= maxLength && !timeLimitReached) {
                timeLimitReached = true;
                AudioRecordManager.getInstance().stopRecording();
            }
        }

        @Override
        public void onFinish(String filePath) {
            LogUtils.dTag(TAG, "录制完成路径：" + filePath);
            // Listeners get state 5 before the success callback.
            resetRecording();
            if (finishListener != null) {
                finishListener.onRecordSuccess(filePath);
            }
        }

        @Override
        public void onVolumeChanged(int soundStrength) {
            if (voiceIcon != null) {
                voiceIcon.updateBars(soundStrength);
            }
        }

        @Override
        public void onTooShort() {
            LogUtils.dTag(TAG, "录制时间太短");
            // Reported as onRecordEnded(true). A manager cancel below becomes
            // onRecordEnded(false); onRecordCancelled is reached only through a permission denial.
            endRecord(true);
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onCancel() {
            LogUtils.dTag(TAG, "录制取消");
            endRecord(false);
        }

        @Override
        public void onError() {
            LogUtils.dTag(TAG, "录制错误");
            onRecordError();
        }
    };

    public final void showRecordLength(long time) {
        if (lengthText != null) {
            // Milliseconds are truncated to whole seconds; for example 5,800 is shown as 5.
            lengthText.setText(getResources().getString(R.string.audio_length, "" + time/1000));
        }
    }

    public void setVoiceImage(VoicePlayingIcon image) {
        this.voiceIcon = image;
    }

    /**
     * 显示当前录制语音长度的控件
     */
    public void setVoiceLength(TextView view) {
        this.lengthText = view;
    }

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AudioRecordManager.getInstance().setRecordListener(recordListener);
    }

    /** The shared manager lets go of a closed button (its recording ends); a press registers it again. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioRecordManager.getInstance().cancelRecording();
        AudioRecordManager.getInstance().setRecordListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button falls through to default handling and starts nothing.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   // 录制按钮被按下

            // ACTION_DOWN falls through to this case, so both kinds of press take the same path.
            case MotionEvent.ACTION_POINTER_DOWN:
                recording = true;
                timeLimitReached = false;
                AudioRecordManager.getInstance().setRecordListener(recordListener);
                PermissionHelper.requestRecordAudio(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        permissionGranted = false;
                        cancelRecord();
                        super.onDenied(deniedForever, denied);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                        permissionGranted = true;
                        // The grant may arrive after the finger has lifted; then recording is
                        // false and nothing starts.
                        if (recording) {
                            state = STATE_RECORDING;
                            setState(state);
                            AudioRecordManager.getInstance().startRecording();
                        }
                    }
                });

                // Returning true keeps the move and up events of this gesture coming to the
                // button.
                return true;
            case MotionEvent.ACTION_MOVE:   // 移动
                if (!permissionGranted || !recording) {
                    break;
                }
                int LIMIT = 150; // 取消标准
                // A finger more than 150 px above the top edge gives state 4, otherwise state 3.
                // For example y = -200 gives dy = -50, so state 4; y = -100 gives 50, so state 3.
                float dy = event.getY() + LIMIT;
                if (dy < 0.0f) {
                    setState(4);
                } else {
                    setState(3);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                recording = false;
                // Stop or cancel at most once per press. Releasing anywhere above the top edge
                // cancels, using 0 rather than the 150 px of the move feedback; so does a gesture
                // the system cancels.
                if (permissionGranted && !timeLimitReached) {
                    timeLimitReached = true;
                    if (event.getY() < 0.0f || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // 取消状态
                        AudioRecordManager.getInstance().cancelRecording();
                    } else {
                        AudioRecordManager.getInstance().stopRecording();
                    }
                }
                break;
        }
        // Every case except the press falls through to default button handling.
        return super.onTouchEvent(event);
    }

    public void setChangeStateListener(StateChangeListener changeStateListener) {
        this.changeStateListener = changeStateListener;
    }

    public final void resetRecording() {
        recording = false;
        setState(5);
    }

    /**
     * The listener receives every value passed here, including the bare numbers used in this
     * class.
     */
    public final void setState(int state) {
        this.state = state;
        if (changeStateListener != null) {
            changeStateListener.onStateChanged(state);
        }
    }

    public final void cancelRecord() {
        resetRecording();
        if (finishListener != null) {
            finishListener.onRecordCancelled();
        }
    }

    public final void onRecordError() {
        resetRecording();
        if (finishListener != null) {
            finishListener.onRecordFailed();
        }
    }

    /**
     * The reason passed on comes from the manager callback: true for too short, false for
     * cancelled.
     */
    public final void endRecord(boolean tooShort) {
        resetRecording();
        if (finishListener != null) {
            finishListener.onRecordEnded(tooShort);
        }
    }

    public void setAudioFinishRecorderListener(RecordResultListener listener) {
        this.finishListener = listener;
    }

    public interface RecordResultListener {
        /**
         * @param audioPath 录音文件保存路径
         */
        void onRecordSuccess(String audioPath);    // 录制成功

        void onRecordCancelled();    // 录制取消

        void onRecordEnded(boolean tooShort);   // 录制时间太短时为 true，录制被取消时为 false

        void onRecordFailed(); // 录制失败
    }

    public interface StateChangeListener {
        /**
         * @param state 录制状态
         */
        void onStateChanged(int state);
    }
}
