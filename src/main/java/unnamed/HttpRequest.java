/*
 * Hands the owner, API and callback to HttpHelper.request as they are, so an answer that arrives
 * after the owner is destroyed is still dropped.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.zenlezo.base.http.IRequestApi;

/** Another name for {@link HttpHelper}. */
public final class HttpRequest {
    private HttpRequest() {
    }

    public static <T> void execute(LifecycleOwner owner, IRequestApi api, HttpCallback<T> callback) {
        HttpHelper.request(owner, api, callback);
    }
}
