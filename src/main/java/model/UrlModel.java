package model;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An http(s) URL as a model; equal URLs are equal models.
 */
public class UrlModel {
    private final String url;

    public UrlModel(String url) {
        this.url = url;
    }

    public UrlModel(URL url) {
        this(url.toString());
    }

    /**
     * The text is parsed on every call, so malformed text fails here and not in the constructor.
     */
    public URL toURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UrlModel && url.equals(((UrlModel) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
