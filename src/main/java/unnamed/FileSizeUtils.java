package unnamed;

import android.media.MediaMetadataRetriever;

/** Media lengths. */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    /** A video's duration in seconds; 0 when it cannot be read. */
    public static long getLength(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }
}
