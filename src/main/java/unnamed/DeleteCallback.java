package unnamed;

/** A delete's answer (ResultCallback under the name its callers use). */
public interface DeleteCallback extends ResultCallback {
}
