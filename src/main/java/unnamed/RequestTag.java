package unnamed;

/** Another name for the listener token {@link ResultType}. */
public class RequestTag<T> extends ResultType<T> {
}
