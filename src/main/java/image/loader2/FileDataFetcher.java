/*
 * Serves a file's bytes as a stream through LoadData; the caller owns the stream and must close
 * it.
 */
package image.loader2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import resource.LoadData;

/**
 * Opens the stream of a file.
 */
public class FileDataFetcher implements LoadData {
    private final File file;

    public FileDataFetcher(File file) {
        this.file = file;
    }

    @Override
    public Object loadData() throws IOException {
        // A missing or unreadable file fails here with FileNotFoundException.
        return new FileInputStream(file);
    }
}
