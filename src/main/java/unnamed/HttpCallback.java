package unnamed;

import com.zenlezo.base.http.HttpExceptionHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An answer handler; T is the whole answer type (HttpData of something), read from the subclass's type
 * argument. The listener token names who listens and carries nothing.
 */
public abstract class HttpCallback<T> {
    public HttpCallback(Object listener) {
    }

    public abstract void onSucceed(T result);

    /** By default the failure shows as a toast. */
    public void onFail(Exception e) {
        HttpExceptionHandler.resolveException(e, false);
    }

    /** The answer type, from the anonymous subclass's generic superclass. */
    Type answerType() {
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
