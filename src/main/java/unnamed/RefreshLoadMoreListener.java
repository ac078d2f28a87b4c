package unnamed;

import androidx.annotation.NonNull;

/** {@link RefreshListener} with the view as its argument. */
public interface RefreshLoadMoreListener {
    void onLoadMore(@NonNull RefreshView refreshLayout);

    void onRefresh(@NonNull RefreshView refreshLayout);
}
