package unnamed;

import com.zenlezo.imsdk.http.api.MessageForwardPreCheckApi;

import java.util.List;

/** The forward pre-check's answer: the refusing targets (a mutable list, empty when all accept), or a failure. */
public interface PreCheckListener {
    void onSuccess(List<MessageForwardPreCheckApi.Response> failures);

    void onFail(int error, String msg);
}
