package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The pull-to-refresh / load-more layout (SmartRefreshLayout 2) under the names its callers use:
 * L = set the listener, p = autoRefresh, w = finishRefresh, v = finishLoadMoreWithNoMoreData, r = finishLoadMore.
 */
public class RefreshView extends SmartRefreshLayout implements RefreshLayout {
    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void L(RefreshListener listener) {
        setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onRefresh(RefreshView.this);
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onLoadMore(RefreshView.this);
            }
        });
    }

    public void L(RefreshLoadMoreListener listener) {
        L(new RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                listener.onRefresh(RefreshView.this);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                listener.onLoadMore(RefreshView.this);
            }
        });
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        L(listener);
    }

    public boolean p() {
        return autoRefresh();
    }

    public void w() {
        finishRefresh();
    }

    public void v() {
        finishLoadMoreWithNoMoreData();
    }

    public void r() {
        finishLoadMore();
    }
}
