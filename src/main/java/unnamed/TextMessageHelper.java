package unnamed;

/** Text message rows: taps on a text's content. */
public final class TextMessageHelper {
    private TextMessageHelper() {
    }

    public interface TextClickListener {
        void onTextClick(String text);
    }
}
