/*
 * AudioRecordManager calls onRecordTime and onVolumeChanged repeatedly; each other event marks one
 * stage of a recording.
 */
package unnamed;

/** Events of a voice recording. */
public interface AudioRecordListener {
    void onStart();

    void onRecordTime(long elapsedMs);

    void onFinish(String filePath);

    void onVolumeChanged(int level);

    void onTooShort();

    void onPrepared();

    void onCancel();

    void onError();
}
