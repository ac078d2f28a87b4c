package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.zenlezo.im.chat.R;

/** Shows emoji text codes as images of the given size; the emoji set comes with the media work, until then text passes. */
public class EmojiFilter implements InputFilter {
    public static String[] emojiTexts = {"[joy]", "[sweat_smile]", "[sob]", "[heart_eyes]", "[yum]", "[scream]", "[smirk]"};
    public static int[] emojiResIds = {R.drawable.e_02_joy, R.drawable.e_04_sweat_smile, R.drawable.e_23_sob,
            R.drawable.e_03_heart_eyes, R.drawable.e_07_yum, R.drawable.e_12_scream, R.drawable.e_14_smirk};

    public EmojiFilter(Context context, float size) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
