// Stand-in for utilcode's LogUtil (not in the served utilcodex): hands on to utilcodex's LogUtils.
package com.blankj.utilcode.util;

public final class LogUtil {
    private LogUtil() {
    }

    public static void dTag(String tag, Object... contents) {
        LogUtils.dTag(tag, contents);
    }
}
