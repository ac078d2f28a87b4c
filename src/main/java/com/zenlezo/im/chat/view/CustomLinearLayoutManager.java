/*
 * A LinearLayoutManager whose smooth scrolls run at a speed set by a static field shared by every
 * instance. A flag switches back to the stock smooth scroll, and out-of-range targets are ignored.
 * Layout passes that throw IndexOutOfBoundsException are logged and dropped.
 */
package com.zenlezo.im.chat.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;

// 自定义当前LayoutManager，传递相关速度因子
public class CustomLinearLayoutManager extends LinearLayoutManager {

    // 全局唯一的滑动速度标识，如果要实现各个列表滑动速度都一致，可以用static
    // 如果需要各自实现独立滑动速度，则不能用static
    public static float scrollSpeed = 1f;
    // 采用系统的滑动的标识
    public static boolean useSystemScroll = false;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //防止更新recyclerView时发生crash
        try {
            // The exception is caught and logged here and does not reach the caller.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.d("ChatListAdapter：" + e.getMessage());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        // Targets below zero, or at or past the adapter's item count, return without scrolling.
        // With no adapter, only the negative check applies.
        if (position < 0) {
            return;
        }

        if (recyclerView.getAdapter() != null && position >= recyclerView.getAdapter().getItemCount()) {
            return;
        }

        if(useSystemScroll) {
            super.smoothScrollToPosition(recyclerView, state, position);
            return;
        }

        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel, divided by density: with scrollSpeed 1 on a
                // density-3 screen, each pixel takes about 0.33 ms. A larger scrollSpeed therefore
                // scrolls slower.
                return CustomLinearLayoutManager.getScrollSpeed() / displayMetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Asks the layout manager for the direction, so the scroller knows whether the
                // target lies before or after the visible items.
                return CustomLinearLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static float getScrollSpeed() {
        return scrollSpeed;
    }

}
