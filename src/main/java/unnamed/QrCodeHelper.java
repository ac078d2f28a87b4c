/*
 * Encodes text as a QR code with ZXing, then paints each module black or white into an ARGB_8888
 * bitmap of the requested size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** QR codes drawn with ZXing. */
public final class QrCodeHelper {
    private QrCodeHelper() {
    }

    /** A size x size QR code of content, or null when content is empty. */
    public static Bitmap createBitmap(String content, int size) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            // The pixels are stored row by row: for size 3, module (x 2, y 1) lands at 1 * 3 + 2 =
            // 5.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Content that ZXing cannot encode yields null, the same as empty content.
            return null;
        }
    }
}
