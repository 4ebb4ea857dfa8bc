package cmcc.login;

import java.util.zip.CRC32;

/**
 * CRC-32 of bytes, so reports carry the operator code only as a checksum.
 */
public class Checksum {
    public static long checksum(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
