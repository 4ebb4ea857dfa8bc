package cmcc.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class FileUtils {
    /**
     * Creates the folder when missing; false when it can't be made.
     */
    static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    static boolean ensureDirectory(File parent, String name) {
        return ensureDirectory(new File(parent, name).getPath());
    }

    /**
     * The file's text, or "" when it can't be read.
     */
    static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.warn("Read %s failed: %s", file, e.getMessage());
            return "";
        }
    }
}
