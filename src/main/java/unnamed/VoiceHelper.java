package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlezo.imsdk.netty.model.MsgBean;

/** Helpers of message rows: the sender of a message, images in bubbles, the "read/total" badge, file messages. */
public final class VoiceHelper {
    private VoiceHelper() {
    }

    /** (link, path to play) of a voice message: its URL on the server (relative paths under the file base URL). */
    public static Pair<String, String> getLinkAndPath(MsgBean msg) {
        String link = msg.getFilePath().startsWith("http") ? msg.getFilePath() : ChatManager.getInstance().getConfig().getFileBaseUrl() + msg.getFilePath();
        return new Pair<>(link, link);
    }

    /** (name, uid) of the message's sender; the current user for own messages. */
    public static Pair<String, String> getSenderInfo(MsgBean msg, boolean realUid) {
        if (msg.isMeSend()) {
            return new Pair<>(SettingsManager.getInstance().getUserInfo().getNickname(), SettingsManager.getInstance().getUserUid());
        }
        return new Pair<>(msg.getFromNickName(), msg.getFromRealUid());
    }

    public static Pair<String, String> getSender(MsgBean msg, boolean realUid) {
        return getSenderInfo(msg, realUid);
    }

    public static void showImage(ImageView view, View loading, String path, float maxWidth, float maxHeight, boolean bubble) {
        ImageLoader.getInstance().load(path).into(view);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public static void showImageScaled(ImageView view, View loading, String path, float maxWidth, float maxHeight, boolean bubble) {
        showImage(view, loading, path, maxWidth, maxHeight, bubble);
    }

    /** A small badge "read/total". */
    public static Bitmap createReadCountBitmap(Context context, int total, int read) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(10 * density);
        String text = read + "/" + total;
        Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + 2), (int) (12 * density), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 1, 10 * density, paint);
        return bitmap;
    }

    /** Another name for {@link #setTextWithSuffix}. */
    public static void setTitleWithCount(TextView view, String name, String count, int lines) {
        setTextWithSuffix(view, name, count, lines);
    }

    /** Shows name + suffix in at most lines lines, shortening the name (never the suffix) when it does not fit. */
    public static void setTextWithSuffix(TextView view, String name, String suffix, int lines) {
        int width = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
        float room = width * lines - view.getPaint().measureText(suffix);
        view.setText(width > 0 && room > 0 ? TextUtils.ellipsize(name, view.getPaint(), room, TextUtils.TruncateAt.END) + suffix : name + suffix);
    }

    /** A file message's download URL: its path under the file URL, or the URL it already is. */
    public static String buildDownloadUrl(String filePath) {
        return filePath.startsWith("http") ? filePath : SettingsManager.getInstance().getFileUrl() + filePath;
    }

    /** (file name, size in bytes) of a file message. */
    public static Pair<String, Long> parseFileInfo(MsgBean msg) {
        return new Pair<>(msg.getFileName(), msg.getFileSize());
    }
}
