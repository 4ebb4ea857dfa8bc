/*
 * Decodes standard Base64 text into bytes. decode gathers the output of decodeTo in a memory
 * buffer. decodeTo reads the input in groups of four characters, turns each character into a 6-bit
 * value through decodeChar, and writes up to three bytes per group. Whitespace and control
 * characters before a group are skipped, and '=' padding ends decoding.
 */
package app.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class Base64Decoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Returns the 6-bit value of one Base64 character: 'A'-'Z' give 0-25, 'a'-'z' give 26-51,
     * '0'-'9' give 52-61, '+' gives 62 and '/' gives 63. Any other character throws a
     * RuntimeException.
     */
    private static int decodeChar(char ch) {
        if (ch >= 'A' && ch <= 'Z')
            return ch - 65;
        if (ch >= 'a' && ch <= 'z')
            return 26 + (ch - 97);
        if (ch >= '0' && ch <= '9')
            return 52 + (ch - 48);
        switch (ch) {
            default:
                throw new RuntimeException("unexpected code: " + ch);
            case '/':
                return 63;
            case '+':
                return 62;
            // '=' has no statements, so it leaves the switch and reaches return 0; padding adds
            // zero bits to the group.
            case '=':
        }
        return 0;
    }

    private static void decodeTo(String input, OutputStream out) throws IOException {
        int i = input.length();
        int c = 0;
        while (true) {
            // skip whitespace and control characters
            if (c < i && input.charAt(c) <= ' ') {
                c++;
                continue;
            }
            if (c == i)
                break;
            // Packs four 6-bit values into 24 bits. Example: "TWFu" gives 19, 22, 5 and 46, which
            // makes 0x4D616E and writes bytes 0x4D, 0x61 and 0x6E. A group must have four
            // characters with no whitespace inside it; a shorter trailing group makes charAt
            // throw.
            int j = (decodeChar(input.charAt(c)) << 18) + (decodeChar(input.charAt(c + 1)) << 12)
                    + (decodeChar(input.charAt(c + 2)) << 6) + decodeChar(input.charAt(c + 3));
            out.write(j >> 16 & 0xFF);
            // A '=' in the third position means the group holds a single byte. The loop stops
            // here, so any text after the padding is ignored.
            if (input.charAt(c + 2) == '=')
                break;
            out.write(j >> 8 & 0xFF);
            if (input.charAt(c + 3) == '=')
                break;
            out.write(j & 0xFF);
            c += 4;
        }
    }

    /**
     * An IOException from decodeTo becomes a RuntimeException with no message. A failure on close
     * only prints to stderr, because the bytes were already taken.
     */
    public static byte[] decode(String input) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            decodeTo(input, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                System.err.println(("Error while decoding BASE64: " + e.toString()));
            }
            return bytes;
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }
}
