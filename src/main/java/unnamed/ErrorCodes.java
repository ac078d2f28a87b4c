/*
 * A singleton that hands off to ErrorMessageHelper: an empty msg gives the general failure text
 * with the code, and any other msg comes back unchanged.
 */
package unnamed;

/** The SDK's name for {@link ErrorMessageHelper}. */
public final class ErrorCodes {
    private static final ErrorCodes INSTANCE = new ErrorCodes();

    public static ErrorCodes getInstance() {
        return INSTANCE;
    }

    public String getErrorMessage(int code, String msg) {
        return ErrorMessageHelper.getInstance().getMessage(code, msg);
    }
}
