package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/** Shows emoji text codes as images of the given size; the emoji set comes with the media work, until then text passes. */
public class EmojiFilter implements InputFilter {
    public static String[] emojiTexts = {};
    public static int[] emojiResIds = {};

    public EmojiFilter(Context context, float size) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
