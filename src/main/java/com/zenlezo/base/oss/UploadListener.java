package com.zenlezo.base.oss;

import com.zenlezo.base.oss.core.UploadResult;

/** Hears how uploads end; fileName is the name the upload was started with. */
public interface UploadListener {
    void onSuccess(String fileName, UploadResult result);

    void onFail(String fileName, Exception exception);
}
