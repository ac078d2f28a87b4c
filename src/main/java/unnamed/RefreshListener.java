package unnamed;

import androidx.annotation.NonNull;

/** Pull down to refresh, pull up to load more. */
public interface RefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
