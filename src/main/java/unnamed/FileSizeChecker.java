package unnamed;

/** Size rules for picked media. */
public final class FileSizeChecker {
    private FileSizeChecker() {
    }

    /**
     * Whether a video of this many bytes is small enough to go as a plain file rather than as a video
     * message with a cover: the setting "video_as_file_mb" (MB; 0 by default, so only an empty one does).
     */
    public static boolean isWithinLimit(long bytes) {
        return bytes <= Long.parseLong(SettingsManager.getInstance().prefs().getString("video_as_file_mb", "0")) * 1024 * 1024;
    }
}
