package unnamed;

/** Features the server may switch on at run time; red envelopes stay off (the payment stand-in answers unpaid). */
public final class FeatureFlags {
    public static boolean envelopeAvailable = false;

    private FeatureFlags() {
    }
}
