package unnamed;

/** The listener token handed to an HTTP callback; it carries nothing. */
public class ResultType<T> {
}
