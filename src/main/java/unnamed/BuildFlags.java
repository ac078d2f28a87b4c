/*
 * Static, mutable switches that any code can read or change while running.
 */
package unnamed;

/** Switches of this build. */
public final class BuildFlags {
    public static boolean translateEnabled = false;
    public static boolean envelopeEnabled = false;
    public static boolean FILE_HELPER_ENABLED = true;

    private BuildFlags() {
    }
}
