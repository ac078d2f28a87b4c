package unnamed;

/** Listener of contact-card rows of one view type. */
public class CardListener {
    public final int viewType;

    public CardListener(int viewType) {
        this.viewType = viewType;
    }
}
