package unnamed;

/** Another shape of {@link ListSelectListener}. */
public interface PopupItemListener {
    void onItemClick(int position, String value);
}
