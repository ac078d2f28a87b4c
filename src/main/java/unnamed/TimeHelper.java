package unnamed;

/** The clock. */
public final class TimeHelper {
    /** Now, in ms. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
