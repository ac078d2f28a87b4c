package unnamed;

import java.io.IOException;

/** File decryption. This program encrypts nothing and holds no key, so decrypting always fails. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** The decrypted copy's path. */
    public static String decryptFile(String path) throws IOException {
        throw new IOException("No key to decrypt " + path);
    }
}
