/*
 * Checks FileDigest.computeMd5 on a file in a temporary folder: the hex must keep its leading
 * zeros, and a directory must give null.
 */
package app.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDigestTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5KeepsLeadingZerosAsTheUpdateServerWritesIt() throws Exception {
        // MD5("jk8ssl") = 0000000018e6137ac2caab16074784a6
        File f = tmp.newFile("update.zip");
        Files.write(f.toPath(), "jk8ssl".getBytes(StandardCharsets.US_ASCII));
        assertEquals("0000000018e6137ac2caab16074784a6", FileDigest.computeMd5(f, 16));
        // The temporary root is a directory, not a file, so no digest comes back.
        assertNull(FileDigest.computeMd5(tmp.getRoot(), 16));
    }
}
