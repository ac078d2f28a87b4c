package unnamed;

/** Another name for {@link HttpCallback}. */
public abstract class ApiCallback<T> extends HttpCallback<T> {
    public ApiCallback(Object listener) {
        super(listener);
    }
}
