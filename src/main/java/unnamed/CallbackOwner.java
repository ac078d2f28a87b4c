package unnamed;

/** Another name for the listener token {@link ResultType}. */
public class CallbackOwner<T> extends ResultType<T> {
}
