package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlezo.base.http.HttpData;
import com.zenlezo.base.http.HttpExceptionHandler;
import com.zenlezo.base.http.IRequestApi;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP layer: POSTs a request object as JSON to the server URL plus its path, as the current user, and
 * hands the answer to the callback on the main thread (dropped when the owner is destroyed by then).
 * An answer whose code is not 200 goes to onFail as a {@link HttpExceptionHandler.ServerException}.
 */
public final class HttpHelper {
    public static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpHelper() {
    }

    /** What an SDK-manager call gets: the answer's data, or the failure. */
    public interface Answer<T> {
        void onAnswer(T data, Exception error);
    }

    public static <T> void request(LifecycleOwner owner, IRequestApi api, HttpCallback<T> callback) {
        post(owner, api.getApi(), api, callback.answerType(), (T answer, Exception error) -> {
            if (error == null) {
                callback.onSucceed(answer);
            } else {
                callback.onFail(error);
            }
        });
    }

    public static <T> void requestWithoutContext(IRequestApi api, HttpCallback<T> callback) {
        request(null, api, callback);
    }

    /** An SDK-manager call: body to path; the answer's data is read as dataType. */
    public static <T> void call(String path, Object body, Type dataType, Answer<T> answer) {
        Type type = TypeToken.getParameterized(HttpData.class, dataType).getType();
        HttpHelper.<HttpData<T>>post(null, path, body, type,
                (HttpData<T> data, Exception error) -> answer.onAnswer(data == null ? null : data.getData(), error));
    }

    private static <T> void post(LifecycleOwner owner, String path, Object body, Type type, Answer<T> answer) {
        EXECUTOR.execute(() -> {
            T result = null;
            Exception failure = null;
            try {
                result = GSON.fromJson(execute(path, body), type);
                HttpData<?> data = (HttpData<?>) result;
                if (!data.isRequestSucceed()) {
                    failure = new HttpExceptionHandler.ServerException(data.getCode(), data.getMsg());
                }
            } catch (Exception e) {
                failure = e;
            }
            T answered = result;
            Exception error = failure;
            MAIN.post(() -> {
                if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    answer.onAnswer(answered, error);
                }
            });
        });
    }

    /** One blocking POST of body (a RequestBody as it is, anything else as JSON); returns the answer's text. */
    public static String execute(String path, Object body) throws IOException {
        SettingsManager settings = SettingsManager.getInstance();
        Request request = new Request.Builder()
                .url(settings.getServerUrl() + path)
                .header("X-User", settings.getUserUid())
                .post(body instanceof RequestBody ? (RequestBody) body : RequestBody.create(GSON.toJson(body), JSON))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
