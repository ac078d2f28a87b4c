package unnamed;

/** A group operation's answer (ResultCallback under the name its callers use). */
public interface GroupOperationCallback extends ResultCallback {
}
