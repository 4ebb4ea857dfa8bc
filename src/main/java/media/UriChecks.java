package media;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Checks on Uris and sizes for the content and MediaStore loaders.
 */
public final class UriChecks {
    // MediaStore's mini thumbnails are at most 512x384.
    private static final int MAX_WIDTH = 512;
    private static final int MAX_HEIGHT = 384;

    private UriChecks() {
    }

    public static boolean isSizeSupported(int width, int height) {
        return width > 0 && height > 0 && width <= MAX_WIDTH && height <= MAX_HEIGHT;
    }

    public static boolean isContentUri(Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static boolean isVideoUri(Uri uri) {
        return isContentUri(uri) && MediaStore.AUTHORITY.equals(uri.getAuthority())
                && uri.getPathSegments().contains("video");
    }
}
