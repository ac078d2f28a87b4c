package unnamed;

/** ErrorMessageHelper under the name the one-to-one settings use. */
public final class ErrorResolver {
    private static final ErrorResolver INSTANCE = new ErrorResolver();

    public static ErrorResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(int code, String msg) {
        return ErrorMessageHelper.getInstance().getMessage(code, msg);
    }
}
