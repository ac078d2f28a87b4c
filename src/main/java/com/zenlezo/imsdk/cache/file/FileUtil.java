package com.zenlezo.imsdk.cache.file;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.Locale;

/** Files the IM SDK sends: lookup by path, names and types, and images made smaller before they are sent. */
public final class FileUtil {
    private static final int MAX_SIDE = 1080;

    private FileUtil() {
    }

    public static File getFileByPath(String path) {
        return FileUtils.getFileByPath(path);
    }

    /** A JPEG of at most about MAX_SIDE pixels a side in the cache folder; a GIF or an unreadable image as it is. */
    public static File compressImage(File file) {
        Bitmap bitmap = "gif".equals(getFileType(file.getName())) ? null : ImageUtils.getBitmap(file, MAX_SIDE, MAX_SIDE);
        File out = new File(Utils.getApp().getCacheDir(), "compress_" + FileUtils.getFileNameNoExtension(file) + ".jpg");
        return bitmap != null && ImageUtils.save(bitmap, out, Bitmap.CompressFormat.JPEG, 80) ? out : file;
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    /** The file's type: its extension, lower-cased ("" without one). */
    public static String getFileType(String name) {
        return FileUtils.getFileExtension(name).toLowerCase(Locale.ROOT);
    }
}
