package unnamed;

/** A file's name for display: the last part of its path ("" for none). */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String formatFileName(String name) {
        return name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getNormalizedName(String name) {
        return formatFileName(name);
    }
}
