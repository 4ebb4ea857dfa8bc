/*
 * Both sign overloads turn their input into bytes and pass them to hmac, which keys HMAC-SHA256
 * with the key's UTF-8 bytes and returns the digest as hex.
 */
package util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signatures: HMAC-SHA256, keyed with the app id, in lower-case hex. */
public final class SignUtils {
    /** Signs "k1=v1&k2=v2..." in the map's order (a TreeMap gives the sorted order). */
    public static String sign(Map<String, String> params, String key, String charset) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs, so {a=1, b=2} gives "a=1&b=2". Keys and
            // values are appended as they are, without encoding.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return hmac(text.toString().getBytes(Charset.forName(charset)), key);
    }

    public static String sign(String data, String key) {
        return hmac(data.getBytes(StandardCharsets.UTF_8), key);
    }

    private static String hmac(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // String.valueOf turns a null key into the text "null" rather than throwing here.
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                // %02x pads each byte to two lower-case digits, so the 32-byte digest always gives
                // 64 characters. A byte of 5 becomes "05", and a negative byte prints unsigned, so
                // -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing algorithm or a rejected key, comes out unchecked.
            throw new IllegalStateException(e);
        }
    }
}
