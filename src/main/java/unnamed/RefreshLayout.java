package unnamed;

/** The refresh layout as its listeners and headers see it (SmartRefreshLayout 2's RefreshLayout). */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
