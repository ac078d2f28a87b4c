package unnamed;

/** How a header moves while pulled; {@link #d}: it slides in with the content. */
public class SpinnerStyle extends com.scwang.smart.refresh.layout.constant.SpinnerStyle {
    public static final SpinnerStyle d = new SpinnerStyle(0, true, false);

    protected SpinnerStyle(int ordinal, boolean front, boolean scale) {
        super(ordinal, front, scale);
    }
}
