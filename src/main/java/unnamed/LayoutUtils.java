/*
 * Tells whether the context's current configuration lays out right to left, as for Arabic or
 * Hebrew.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public final class LayoutUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
