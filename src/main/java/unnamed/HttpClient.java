/*
 * Both methods pass straight through to HttpHelper. The one without a context passes no lifecycle
 * owner, so its answer is delivered even when the screen that asked is gone.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.zenlezo.base.http.IRequestApi;

/** Another name for {@link HttpHelper}. */
public final class HttpClient {
    private HttpClient() {
    }

    public static <T> void request(LifecycleOwner owner, IRequestApi api, HttpCallback<T> callback) {
        HttpHelper.request(owner, api, callback);
    }

    public static <T> void requestWithoutContext(IRequestApi api, HttpCallback<T> callback) {
        HttpHelper.requestWithoutContext(api, callback);
    }
}
