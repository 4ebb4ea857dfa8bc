package image.options;

import java.io.File;

/**
 * Encoders receive per-call settings through Options.
 */
public interface FileEncoder {

    /**
     * Encodes data into file under the given options and returns a boolean result.
     */
    boolean encode(Object data, File file, Options options);
}
