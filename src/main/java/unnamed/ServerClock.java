package unnamed;

/** The time as the server counts it; the stand-in runs on this machine's clock. */
public final class ServerClock {
    private ServerClock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
