package keys;

import android.net.Uri;

/**
 * The key of a load from a Uri; equal Uris give equal keys.
 */
public class UriKey {
    private final Uri uri;

    public UriKey(Uri uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UriKey && uri.equals(((UriKey) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
