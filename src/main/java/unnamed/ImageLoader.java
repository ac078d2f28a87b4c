/*
 * One shared loader hands out a new Request for each image. Options are set on the Request by
 * chaining, and into() starts the load. Decoding runs on a pool of two threads and each result is
 * posted back to the main thread. The view's tag, set to the source, ties each view to its latest
 * request, so a recycled view never shows an older image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (a URL, a server path such as /files/x, or a local file) into an ImageView off the main
 * thread: the placeholder shows first, the error image when loading fails; round or rounded on request.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader instance() {
        return INSTANCE;
    }

    /**
     * Without the local flag, a source is still read from disk when a file exists at that path
     * (see decode).
     */
    public Request load(String source) {
        return new Request(source, false);
    }

    public Request load(String source, boolean local) {
        return new Request(source, local);
    }

    public static class Request {
        private final String source;
        private final boolean local;
        private boolean circle;
        /**
         * Corner radius in pixels; 0 means square corners. When circle is on, it wins over any
         * radius.
         */
        private int radius;
        private int placeholder;
        private int error;

        Request(String source, boolean local) {
            this.source = source;
            this.local = local;
        }

        public Request setCircleCrop(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Request circleCrop(boolean circle) {
            return setCircleCrop(circle);
        }

        public Request circle(boolean circle) {
            return setCircleCrop(circle);
        }

        /**
         * Passing false clears any radius; passing true keeps the current one, which setRadius
         * sets.
         */
        public Request setRounded(boolean rounded) {
            if (!rounded) {
                radius = 0;
            }
            return this;
        }

        public Request setRadius(int px) {
            radius = px;
            return this;
        }

        public Request placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Request error(int resId) {
            error = resId;
            return this;
        }

        public void into(ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            // Marks this request as the view's latest. A later into() on the same view overwrites
            // the tag, and the earlier result is then dropped when it arrives.
            view.setTag(source);
            // An empty or null source never starts a load: the error image, if one is set,
            // replaces the placeholder at once.
            if (TextUtils.isEmpty(source)) {
                if (error != 0) {
                    view.setImageResource(error);
                }
                return;
            }
            EXECUTOR.execute(() -> {
                Bitmap bitmap = decode();
                MAIN.post(() -> {
                    // Checked on the main thread after decoding, because the view may have been
                    // bound to another source in the meantime, as with a recycled list row.
                    if (source.equals(view.getTag())) {
                        show(view, bitmap);
                    }
                });
            });
        }

        private Bitmap decode() {
            try {
                // A path that names an existing file is decoded from disk even without the local
                // flag; every other source is fetched over the network.
                if (local || new File(source).isFile()) {
                    return BitmapFactory.decodeFile(source);
                }
                // A leading "/" marks a server path: "/files/x" becomes the server URL followed by
                // "/files/x". Any other source is used as a full URL.
                String url = source.startsWith("/") ? SettingsManager.getInstance().getServerUrl() + source : source;
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                // Any failure, such as a missing file or a network error, yields null, which
                // show() turns into the error image. A stream that cannot be decoded also gives
                // null.
                return null;
            }
        }

        private void show(ImageView view, Bitmap bitmap) {
            if (bitmap == null) {
                if (error != 0) {
                    view.setImageResource(error);
                }
            } else if (circle || radius > 0) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                if (circle) {
                    drawable.setCircular(true);
                } else {
                    drawable.setCornerRadius(radius);
                }
                view.setImageDrawable(drawable);
            } else {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
