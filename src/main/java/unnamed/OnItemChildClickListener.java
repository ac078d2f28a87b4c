package unnamed;

/** BaseRecyclerViewAdapterHelper's child-click listener under the name its callers use. */
public interface OnItemChildClickListener extends com.chad.library.adapter.base.listener.OnItemChildClickListener {
}
