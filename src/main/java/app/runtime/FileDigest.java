package app.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5文件摘要校验
 */
public abstract class FileDigest {

    /**
     * Returns null when the path is not a regular file or reading fails. With radix 16 the hex
     * keeps its leading zeros (32 characters).
     */
    public static String computeMd5(File file, int radix)
    {
        if (!file.isFile())
        {
            return null;
        }

        final int bufferSize = 1024 * 8;
        MessageDigest digest;
        try
        {
            digest = MessageDigest.getInstance("MD5");
            try (FileInputStream in = new FileInputStream(file))
            {
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1)
                {
                    digest.update(buffer, 0, len);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return radix == 16 ? String.format("%032x", bigInt) : bigInt.toString(radix);
    }
}
