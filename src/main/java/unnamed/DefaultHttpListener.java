package unnamed;

/** Another name for the listener token {@link ResultType}. */
public class DefaultHttpListener<T> extends ResultType<T> {
}
