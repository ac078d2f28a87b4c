package unnamed;

/** What a header is handed at start: the layout that hosts it. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
