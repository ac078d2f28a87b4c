package com.zenlezo.imsdk.cache.file;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/** File helpers of the SDK's cache. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The file at path (null for an empty path). */
    public static File d(String path) {
        return FileUtils.getFileByPath(path);
    }
}
