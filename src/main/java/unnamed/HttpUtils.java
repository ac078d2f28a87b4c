/*
 * execute is HttpHelper.request under another method name, so a destroyed lifecycle owner still
 * drops the answer.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.zenlezo.base.http.IRequestApi;

/** Another name for {@link HttpHelper}. */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static <T> void execute(LifecycleOwner owner, IRequestApi api, HttpCallback<T> callback) {
        HttpHelper.request(owner, api, callback);
    }
}
