package unnamed;

/** A bottom-list row was picked. */
public interface ListSelectListener {
    void onSelect(int position, String text);
}
