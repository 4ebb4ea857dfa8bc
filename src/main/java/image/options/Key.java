package image.options;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Something that feeds a cache key digest; keys are written in {@link #CHARSET}.
 */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
