package unnamed;

/** Another name for the listener token {@link ResultType}. */
public class ResponseHolder<T> extends ResultType<T> {
}
