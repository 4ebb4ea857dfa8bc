package keys;

import android.net.Uri;

/**
 * The key of a load from a Uri; equal Uris give equal keys.
 */
public class UriFetcher {
    private final Uri uri;

    public UriFetcher(Uri uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UriFetcher && uri.equals(((UriFetcher) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
