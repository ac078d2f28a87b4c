package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import free.nqsgjplx.s14skiezek.R;

/** Text for a server or SDK error: the server's message, or a general one when it sent none. */
public final class ErrorMessageHelper {
    private static final ErrorMessageHelper INSTANCE = new ErrorMessageHelper();

    public static ErrorMessageHelper getInstance() {
        return INSTANCE;
    }

    public String getMessage(int code, String msg) {
        return TextUtils.isEmpty(msg) ? Utils.getApp().getString(R.string.common_request_fail, code) : msg;
    }
}
