/*
 * Opens the request's file URL in an app that views images, using image/gif for GIFs and any image
 * type otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Shows an image in the system's viewer. */
public final class FileOpener {
    private FileOpener() {
    }

    public static void open(Context context, OpenRequest request) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(request.fileUrl), request.isGif ? "image/gif" : "image/*");
        // When no app can handle the intent, nothing is started and nothing is reported.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
