/*
 * A fluent builder in which the setters only store values. build converts the spacing from dp to
 * pixels once and returns a decoration that captures that size and one Paint, so later setter
 * calls do not change a decoration already built. The constructor's context is not kept.
 */
package com.zenlezo.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/** Builds a divider for a vertical list: a gap of the given height under each row, filled with a colour. */
public class XLinearBuilder {
    private float spacingDp;
    private int color;

    public XLinearBuilder(Context context) {
    }

    public XLinearBuilder setSpacing(float dp) {
        spacingDp = dp;
        return this;
    }

    public XLinearBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // For example, 1dp on a screen of density 2 becomes 2px. Without setSpacing the gap is 0
        // and nothing shows.
        int spacing = SizeUtils.dp2px(spacingDp);
        Paint paint = new Paint();
        // Without setColor the colour is 0, which is fully transparent.
        paint.setColor(color);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Every row gets the gap, the last one included.
                outRect.set(0, 0, 0, spacing);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Each visible child's strip starts at its bottom edge, matching the offset
                    // reserved in getItemOffsets, and spans from its left edge to its right.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
                }
            }
        };
    }
}
