package com.zenlezo.base.http;

import android.text.TextUtils;

import unnamed.ErrorMessageHelper;
import unnamed.ToastUtils;

/** Turns a failed request into text for the user. */
public final class HttpExceptionHandler {
    private HttpExceptionHandler() {
    }

    /** A refusal by the server: its code and message. */
    public static class ServerException extends Exception {
        public final int code;

        public ServerException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static String getMessage(Exception e) {
        if (e instanceof ServerException) {
            return ErrorMessageHelper.getInstance().getMessage(((ServerException) e).code, e.getMessage());
        }
        return ErrorMessageHelper.getInstance().getMessage(-1, e.getMessage());
    }

    /** Shows the failure as a toast unless quiet. */
    public static void resolveException(Exception e, boolean quiet) {
        String msg = getMessage(e);
        if (!quiet && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }
}
