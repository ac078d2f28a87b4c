/*
 * Asks for Android runtime permissions and reports the outcome through a PermissionCallback.
 * request checks each permission and answers at once when none is missing or no screen is on top.
 * Otherwise it starts the system dialog and parks the callback in one static slot.
 * onRequestPermissionsResult later empties that slot, sorts the answer into granted, denied and
 * denied for good, and calls back once.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: what is granted already goes straight to onGranted; otherwise the top screen asks
 * and its answer comes back through {@link #onRequestPermissionsResult} (BaseActivity hands it on).
 */
public final class PermissionHelper {
    private static final int REQUEST_CODE = 0x7e11;
    /**
     * One slot for the open request: a second request before the answer replaces it, so only the
     * latest callback hears back.
     */
    private static PermissionCallback pending;

    private PermissionHelper() {
    }

    /** Both methods do nothing unless overridden. */
    public static class PermissionCallback {
        public void onGranted(@NonNull List<String> granted) {
        }

        public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
        }
    }

    /** Storage, as the file and image savers need it. */
    public static void request(PermissionCallback callback) {
        requestStorage(callback);
    }

    /** External storage; from Android 10 on the app's files and the media store need none. */
    public static void requestStorage(PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Called at once with an empty list, since nothing is asked.
            callback.onGranted(new ArrayList<>());
        } else {
            request(callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void requestRecordAudio(PermissionCallback callback) {
        request(callback, Manifest.permission.RECORD_AUDIO);
    }

    private static void request(PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        Activity top = ActivityUtils.getTopActivity();
        // With nothing missing, onGranted gets every permission asked for; with no screen to ask
        // from, all missing ones count as denied, none as denied forever.
        if (missing.isEmpty()) {
            callback.onGranted(Arrays.asList(permissions));
        } else if (top == null) {
            callback.onDenied(new ArrayList<>(), missing);
        } else {
            pending = callback;
            // Only missing ones are asked: with READ held and WRITE missing, the dialog asks for
            // WRITE alone, so a later onGranted lists just WRITE.
            ActivityCompat.requestPermissions(top, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** The screen's answer to our request. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        // Answers with another code belong to other requests; because pending is cleared below, a
        // repeated answer is ignored.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        pending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // Android returns false here after a denial once it will no longer show the
                // prompt, which is taken as denied for good.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForever.add(permissions[i]);
                }
            }
        }
        // onDenied gets every refused permission in denied, and the never-ask-again ones in
        // deniedForever as well.
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }
}
