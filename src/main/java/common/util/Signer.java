/*
 * Turns any text into a 64-character lowercase hex SHA-256 digest.
 */
package common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Signer {
    /** SHA-256 of the text, in lower-case hex. */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Fixing UTF-8 makes the same text hash alike on every device, whatever its default
            // charset.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must supply SHA-256, so any failure here surfaces as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
