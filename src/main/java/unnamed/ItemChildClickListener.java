package unnamed;

/** Another name for {@link OnItemChildClickListener}. */
public interface ItemChildClickListener extends OnItemChildClickListener {
}
