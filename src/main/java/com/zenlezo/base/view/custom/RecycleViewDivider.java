/*
 * An item decoration that only reserves space and never draws. It reads the drawable's intrinsic
 * size on each offset pass and adds it as an end offset, so the gap shows whatever lies behind the
 * list.
 */
package com.zenlezo.base.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Space the size of a drawable after each item of a list (across for a horizontal one); after the last too when asked. */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final boolean afterLast;

    public RecycleViewDivider(Context context, int orientation, int drawableRes, boolean afterLast) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
        this.afterLast = afterLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last item is the one whose adapter position equals itemCount - 1. For example, with
        // 5 items, position 4 gets no gap unless afterLast is true.
        if (!afterLast && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        // Any orientation other than HORIZONTAL is treated as vertical, so the gap goes under the
        // item.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
