package resource;

import java.io.IOException;

/**
 * Fetches the data of one load, such as the stream of a file, a content URI or an http URL.
 */
public interface LoadData {

    /**
     * Opens and returns the data; the caller closes it.
     */
    Object loadData() throws IOException;
}
