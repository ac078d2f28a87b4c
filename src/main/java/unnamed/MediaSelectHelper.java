package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;

/** Picks images and videos with PictureSelector (up to 9, each at most maxFileSizeMb). */
public final class MediaSelectHelper {
    private MediaSelectHelper() {
    }

    public static void openMediaPicker(Activity activity, long maxFileSizeMb, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(ThumbnailUtils.IMAGES)
                .setMaxSelectNum(9)
                .setSelectMaxFileSize(maxFileSizeMb * 1024)
                .forResult(listener);
    }

    /** The picked file on disk. */
    public static File getMediaFile(Context context, LocalMedia media) {
        return new File(TextUtils.isEmpty(media.getRealPath()) ? media.getAvailablePath() : media.getRealPath());
    }

    /** A video's first frame as a JPEG, or null. */
    public static File getVideoCover(Context context, File video) {
        return ThumbnailUtils.getVideoThumbnail(context, video, 90);
    }
}
