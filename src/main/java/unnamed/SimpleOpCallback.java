package unnamed;

/** An operation's answer (ResultCallback under the name its callers use). */
public interface SimpleOpCallback extends ResultCallback {
}
