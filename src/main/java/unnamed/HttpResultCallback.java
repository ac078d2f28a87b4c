package unnamed;

/** Another name for {@link HttpCallback}. */
public abstract class HttpResultCallback<T> extends HttpCallback<T> {
    public HttpResultCallback(Object listener) {
        super(listener);
    }
}
