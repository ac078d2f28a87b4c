/*
 * Provides a pull-down header for SmartRefreshLayout: the constructor inflates the header layout
 * into this LinearLayout and puts a gray LoadingDrawable in its image. While the user drags,
 * onMoving scales the image with pull progress. onStateChanged starts the drawable once the layout
 * enters pull-down, release or refreshing, and onFinish stops it. The header reports that it
 * translates with the content and does not support horizontal drag, and its other callbacks are
 * empty.
 */
package com.zenlezo.im.chat.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.zenlezo.im.chat.R;

import unnamed.LoadingDrawable;

/**
 *  下拉刷新样式
 */
@SuppressLint("RestrictedApi")
public class PullLoadHeader extends LinearLayout implements RefreshHeader {

    public LoadingDrawable loadingDrawable;
    public ImageView headerImage;

    public PullLoadHeader(Context context) {
        this(context, null, 0);
    }

    public PullLoadHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children here and returns this
        // view, so the lookup below searches those children.
        View view = View.inflate(context, R.layout.header_pull_load, this);
        headerImage = view.findViewById(R.id.iv_refresh_header);
        loadingDrawable = new LoadingDrawable();
        loadingDrawable.setColor(0xff666666);
        headerImage.setImageDrawable(loadingDrawable);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The first two cases fall through to Refreshing, so all three states start the drawable;
        // every other state leaves it as it is.
        switch (newState) {
            case PullDownToRefresh:

            case ReleaseToRefresh:

            case Refreshing:
                loadingDrawable.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stopping here pairs with the start in onStateChanged; returning 0 asks the layout for no
        // extra delay before it closes the header.
        loadingDrawable.stop();
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        // The image scales with pull progress; percent 0.5 draws it at half size. At 1 or beyond,
        // it is drawn at full size.
        headerImage.setScaleX(Math.min(percent, 1));
        headerImage.setScaleY(Math.min(percent, 1));
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public @NonNull View getView() {
        return PullLoadHeader.this;
    }
}
