package unnamed;

import com.zenlezo.imsdk.netty.model.call.ICallEvent;

/** A group's ongoing call: a BizCallEvent (isBizCall) or a GroupCallNotifyEvent, null when there is none. */
public interface CallEventCallback {
    void onSuccess(boolean isBizCall, ICallEvent event);

    void onFail(int code, String msg);
}
