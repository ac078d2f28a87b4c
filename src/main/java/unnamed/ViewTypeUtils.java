package unnamed;

/** Packs a message row's side (1 own, 0 received) with its message type into one RecyclerView view type. */
public final class ViewTypeUtils {
    private ViewTypeUtils() {
    }

    public static int toViewType(int side, int messageType) {
        return messageType * 2 + side;
    }

    public static int toMessageType(int viewType) {
        return Math.floorDiv(viewType, 2);
    }

    public static boolean isOwn(int viewType) {
        return Math.floorMod(viewType, 2) == 1;
    }
}
