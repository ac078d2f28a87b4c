package unnamed;

import com.blankj.utilcode.util.LogUtils;

/** The app's event log (tagged warnings); hands on to utilcode's LogUtils. */
public final class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String msg) {
        LogUtils.wTag(tag, msg);
    }
}
