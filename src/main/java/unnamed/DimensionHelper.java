/*
 * Converts density-independent pixels to whole screen pixels using SizeUtils.
 */
package unnamed;

import com.blankj.utilcode.util.SizeUtils;

/** Unit conversion. */
public final class DimensionHelper {
    private DimensionHelper() {
    }

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }
}
