package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/** Sizes the emoji typed into the input; the emoji set comes with the media work, until then text passes. */
public class EmojiSizeFilter implements InputFilter {
    public EmojiSizeFilter(Context context, float size) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
