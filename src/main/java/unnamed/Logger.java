package unnamed;

import com.blankj.utilcode.util.LogUtils;

/** A tagged log entry; hands on to utilcode's LogUtils. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        LogUtils.iTag(tag, message);
    }
}
