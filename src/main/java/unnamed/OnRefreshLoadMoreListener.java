package unnamed;

/** Another name for {@link RefreshListener}. */
public interface OnRefreshLoadMoreListener extends RefreshListener {
}
