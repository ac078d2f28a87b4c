package unnamed;

/** Another name for {@link HttpCallback}. */
public abstract class RequestCallback<T> extends HttpCallback<T> {
    public RequestCallback(Object listener) {
        super(listener);
    }
}
