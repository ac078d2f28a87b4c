package unnamed;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A pull header written against the older refresh API (its states, i = released, g = start animator);
 * the defaults hand SmartRefreshLayout 2's calls on to it.
 */
public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    void i(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    void g(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    @NonNull
    @Override
    SpinnerStyle getSpinnerStyle();

    @Override
    default void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                                @NonNull com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                                @NonNull com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        onStateChanged((RefreshLayout) layout, RefreshState.valueOf(oldState.name()), RefreshState.valueOf(newState.name()));
    }

    @Override
    default void onReleased(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight) {
        i((RefreshLayout) layout, height, maxDragHeight);
    }

    @Override
    default void onStartAnimator(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight) {
        g((RefreshLayout) layout, height, maxDragHeight);
    }

    @Override
    default int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success) {
        return onFinish((RefreshLayout) layout, success);
    }

    @Override
    default void onInitialized(@NonNull com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
        onInitialized(() -> (RefreshLayout) kernel.getRefreshLayout(), height, maxDragHeight);
    }

    @Override
    default boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
