package unnamed;

import com.blankj.utilcode.util.LogUtils;

/** The app's debug log; hands on to utilcode's LogUtils. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String msg) {
        LogUtils.d(msg);
    }
}
