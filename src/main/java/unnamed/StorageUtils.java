package unnamed;

import android.os.StatFs;

import com.blankj.utilcode.util.Utils;

/** Free space where the app keeps its files (as Aria measures it, through StatFs). */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static boolean hasEnoughSpace(long bytes) {
        return new StatFs(Utils.getApp().getFilesDir().getPath()).getAvailableBytes() >= bytes;
    }
}
