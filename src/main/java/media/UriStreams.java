/*
 * Each factory takes the ContentResolver at call time and returns a LoadData that opens a new
 * stream on every loadData call. forContent opens the Uri itself, while forVideo looks up the mini
 * thumbnail file of the video and opens that file.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import resource.LoadData;

/**
 * Fetchers of the streams behind content Uris.
 */
public final class UriStreams {

    private UriStreams() {
    }

    /**
     * The stream the content resolver opens for the Uri.
     */
    public static LoadData forContent(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return () -> resolver.openInputStream(uri);
    }

    /**
     * The stream of the MediaStore thumbnail of the video the Uri names.
     */
    public static LoadData forVideo(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return () -> {
            // The video id is the Uri's last path segment, passed as the query argument; for
            // example .../video/media/42 gives "42".
            try (Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND
                            + " AND " + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                    new String[] {uri.getLastPathSegment()}, null)) {
                // A null cursor or no matching row becomes FileNotFoundException, which is an
                // IOException as loadData allows.
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new FileNotFoundException("No thumbnail for " + uri);
                }
                // The cursor closes on return, but the FileInputStream stays open for the caller
                // to close.
                return new FileInputStream(cursor.getString(0));
            }
        };
    }
}
