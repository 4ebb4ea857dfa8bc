package fetch;

import image.options.HttpException;

import java.io.IOException;
import java.net.HttpURLConnection;

import model.UrlModel;
import resource.LoadData;

/**
 * Opens the stream of an http(s) URL, with the given connect and read timeout in ms.
 */
public class StreamFetcher implements LoadData {
    private final UrlModel url;
    private final int timeout;

    public StreamFetcher(UrlModel url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Throws {@link HttpException} when the status is not 2xx.
     */
    @Override
    public Object loadData() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.toURL().openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            connection.disconnect();
            throw new HttpException(status);
        }
        return connection.getInputStream();
    }
}
