/*
 * Process-wide uploader. upload queues work on one background thread, so uploads run one after
 * another in call order, and each result is posted to the main thread for the listeners registered
 * at dispatch time. The file is sent as an octet-stream body, the JSON data field of the reply is
 * taken as the URL, and any exception becomes onFail.
 */
package com.zenlezo.base.oss;

import android.os.Handler;
import android.os.Looper;

import com.zenlezo.base.oss.core.UploadResult;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import unnamed.HttpHelper;

/**
 * Uploads files to the server's /upload, which stores them and answers their URL; every registered listener
 * hears the end on the main thread. The type (1 avatar, 4 image, 5 video, 7 file) does not change how.
 */
public final class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    /**
     * Copy-on-write, so registering or removing a listener during a callback does not disturb the
     * loop in progress.
     */
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(UploadListener listener) {
        listeners.remove(listener);
    }

    public void upload(String path, int type, String fileName) {
        executor.execute(() -> {
            try {
                RequestBody body = RequestBody.create(new File(path), MediaType.get("application/octet-stream"));
                // fileName goes into the query string as given. A reply without data makes get
                // return null, and the exception that follows goes to onFail.
                String url = HttpHelper.GSON.fromJson(HttpHelper.execute("/upload?" + fileName, body),
                        com.google.gson.JsonObject.class).get("data").getAsString();
                main.post(() -> listeners.forEach(l -> l.onSuccess(fileName, new UploadResult(url))));
            } catch (Exception e) {
                main.post(() -> listeners.forEach(l -> l.onFail(fileName, e)));
            }
        });
    }
}
