package unnamed;

/** Another name for the listener token {@link ResultType}. */
public class ResultTypeHolder<T> extends ResultType<T> {
}
