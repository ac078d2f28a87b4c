package com.zenlezo.base.oss;

import com.zenlezo.base.oss.core.UploadResult;

/** An UploadListener that ignores everything it does not override. */
public class SimpleUploadListener implements UploadListener {
    @Override
    public void onSuccess(String fileName, UploadResult result) {
    }

    @Override
    public void onFail(String fileName, Exception exception) {
    }
}
