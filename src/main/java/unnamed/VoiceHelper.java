package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlezo.imsdk.netty.model.MsgBean;

/** Helpers of message rows: the sender of a message, images in bubbles, the "read/total" badge. */
public final class VoiceHelper {
    private VoiceHelper() {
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

    /** A chat title: the name, then the member count. */
    public static void setTitleWithCount(TextView view, String name, String count, int unused) {
        view.setText(name + count);
    }
}
