package unnamed;

/** Another name for the listener token {@link ResultType}. */
public class RequestConfig<T> extends ResultType<T> {
}
