/*
 * A plain pass-through to HttpHelper.request: the same thread hop, the same error routing, and a
 * destroyed owner drops the answer.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.zenlezo.base.http.IRequestApi;

/** Another name for {@link HttpHelper}. */
public final class HttpRequester {
    private HttpRequester() {
    }

    public static <T> void request(LifecycleOwner owner, IRequestApi api, HttpCallback<T> callback) {
        HttpHelper.request(owner, api, callback);
    }
}
