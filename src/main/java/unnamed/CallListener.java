package unnamed;

/** Listener of call rows of one view type (calls are a host stand-in: nothing to do on a tap). */
public class CallListener {
    public final int viewType;

    public CallListener(int viewType) {
        this.viewType = viewType;
    }
}
