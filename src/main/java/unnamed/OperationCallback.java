package unnamed;

/** Another name for {@link ResultCallback}. */
public interface OperationCallback extends ResultCallback {
}
