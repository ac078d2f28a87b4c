/*
 * Lets the user pick one image through PictureSelector, whose gallery draws through ImageLoader
 * and whose picks pass through COMPRESS, which rewrites each as a downscaled JPEG. It also makes
 * still covers: a video's first frame, or an image thumbnail reported through ThumbnailCallback.
 * Every file produced lands in the app's cache folder. Covers and thumbnails are named after their
 * source, so making one again for the same source replaces the earlier file.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images with PictureSelector, shown through ImageLoader; picked images are compressed (compressPath).
 * Also makes an image's thumbnail (pictureselector v3.11.1 has no PictureFileUtils.generateThumbnail).
 */
public final class ThumbnailUtils {
    /**
     * The longest side, in pixels, that a compressed pick may keep.
     */
    private static final int MAX_SIDE = 1080;
    /**
     * Width and height bound handed to ImageUtils.getBitmap when decoding a thumbnail.
     */
    private static final int THUMB_SIDE = 240;

    /** Hears where an image and its thumbnail are. */
    public interface ThumbnailCallback {
        void onThumbnail(String originalPath, String thumbnailPath);
    }

    /**
     * Opens an images-only gallery in single-selection mode. The listener gets the selection after
     * PictureSelector has run COMPRESS over it.
     */
    public static void pickImage(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(IMAGES)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setMaxSelectNum(1)
                .setCompressEngine(COMPRESS)
                .forResult(listener);
    }

    /** Each picked image to a JPEG of at most MAX_SIDE pixels a side in the cache folder. */
    static final CompressFileEngine COMPRESS = (Context context, ArrayList<Uri> sources, OnKeyValueResultCallbackListener listener) -> {
        // The listener is answered once per source, in order, even when compressing fails.
        for (Uri uri : sources) {
            String out = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // decodeStream gives null for data it cannot decode. The getWidth call below then
                // throws, which lands in the catch, so that Uri is answered with null.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The scale is capped at 1, so small images are never enlarged. For example,
                // 4000x3000 gives 1080/4000 = 0.27, which scales it to 1080x810.
                float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream os = new FileOutputStream(file)) {
                    // Always written as JPEG at quality 80, whatever the source format was, which
                    // is why the name ends in .jpg.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                }
                out = file.getAbsolutePath();
            } catch (Exception e) {
                LogUtils.d("compress failed: " + e);
            }
            // Keyed by the Uri's string so the caller can match each compressed path to its
            // source. A null path means this source failed.
            listener.onCallback(uri.toString(), out);
        }
    };

    /** A video's first frame as a JPEG of this quality in the cache folder, or null when none can be had. */
    public static File getVideoThumbnail(Context context, File video, int quality) {
        // Any failure ends in the catch and returns null: an unreadable source, a missing frame
        // (compress on null throws) or a write error.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(video.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(0);
            File out = new File(context.getCacheDir(), "cover_" + video.getName() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every load variant goes through the one ImageLoader call and ignores the size hints. Pausing
     * and resuming do nothing.
     */
    static final ImageEngine IMAGES = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView view) {
            ImageLoader.getInstance().load(url).into(view);
        }

        @Override
        public void loadImage(Context context, ImageView view, String url, int maxWidth, int maxHeight) {
            loadImage(context, url, view);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView view) {
            loadImage(context, url, view);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView view) {
            loadImage(context, url, view);
        }

        @Override
        public void pauseRequests(Context context) {
        }

        @Override
        public void resumeRequests(Context context) {
        }
    };

    /** A JPEG of at most about THUMB_SIDE pixels a side in the cache folder; the image itself if it cannot be read. */
    public static void generateThumbnail(Context context, File image, ThumbnailCallback callback) {
        // Gives null when the image cannot be decoded.
        Bitmap bitmap = ImageUtils.getBitmap(image, THUMB_SIDE, THUMB_SIDE);
        File thumb = new File(context.getCacheDir(), "thumb_" + image.getName());
        boolean made = bitmap != null && ImageUtils.save(bitmap, thumb, Bitmap.CompressFormat.JPEG, 80);
        // Runs synchronously on the caller's thread in every case. When no thumbnail was saved,
        // both arguments are the source path.
        callback.onThumbnail(image.getPath(), made ? thumb.getPath() : image.getPath());
    }
}
