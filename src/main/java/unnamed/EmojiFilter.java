/*
 * As an input filter, replaces each listed emoji in the inserted text with an image span, and
 * returns null when none occurs so the text is kept as typed.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.zenlezo.im.chat.R;

/** Shows the emoji (plain Unicode characters in the text) as the app's emoji images of the given size in dp. */
public class EmojiFilter implements InputFilter {
    /**
     * Parallel to emojiResIds: the string at index i is drawn with the image at the same index.
     */
    public static String[] emojiTexts = {"\uD83D\uDE02", "\uD83D\uDE05", "\uD83D\uDE2D", "\uD83D\uDE0D", "\uD83D\uDE0B", "\uD83D\uDE31", "\uD83D\uDE0F"};
    public static int[] emojiResIds = {R.drawable.e_02_joy, R.drawable.e_04_sweat_smile, R.drawable.e_23_sob,
            R.drawable.e_03_heart_eyes, R.drawable.e_07_yum, R.drawable.e_12_scream, R.drawable.e_14_smirk};
    private final Context context;
    private final int sizePx;

    public EmojiFilter(Context context, float size) {
        this.context = context;
        // Converts dp to px by screen density, for example 20 dp at density 2.0 gives 40 px.
        this.sizePx = (int) (size * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder out = null;
        String text = source.subSequence(start, end).toString();
        for (int i = 0; i < emojiTexts.length; i++) {
            // Searches again from one past each hit, so every occurrence gets its own span;
            // positions are relative to start, which matches out.
            for (int at = text.indexOf(emojiTexts[i]); at >= 0; at = text.indexOf(emojiTexts[i], at + 1)) {
                if (out == null) {
                    // Built only on the first hit, and copies just the inserted range.
                    out = new SpannableStringBuilder(source, start, end);
                }
                Drawable image = ContextCompat.getDrawable(context, emojiResIds[i]);
                image.setBounds(0, 0, sizePx, sizePx);
                out.setSpan(new ImageSpan(image), at, at + emojiTexts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }
}
