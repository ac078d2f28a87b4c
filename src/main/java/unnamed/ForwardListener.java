package unnamed;

import com.zenlezo.imsdk.http.HttpData;

/** The end of a forward: on failure the server's answer (code and message), or null. */
public interface ForwardListener {
    void onResult(boolean success, HttpData response);
}
