package unnamed;

/** Another name for {@link ErrorMessageHelper}. */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    public static ErrorMessageHelper getInstance() {
        return ErrorMessageHelper.getInstance();
    }
}
