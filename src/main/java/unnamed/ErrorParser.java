package unnamed;

/** ErrorMessageHelper under the name some callers use. */
public final class ErrorParser {
    public static ErrorMessageHelper getInstance() {
        return ErrorMessageHelper.getInstance();
    }
}
