package unnamed;

import android.content.Context;

/** The input's emoji images (the same work as EmojiFilter). */
public class EmojiSizeFilter extends EmojiFilter {
    public EmojiSizeFilter(Context context, float size) {
        super(context, size);
    }
}
