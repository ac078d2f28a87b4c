package unnamed;

/** Whether a downloaded file is encrypted. This program encrypts no file and knows no key, so none is. */
public final class FileCryptoUtils {
    private FileCryptoUtils() {
    }

    public static boolean isEncrypted(String path) {
        return false;
    }
}
