package androidx.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Test
    public void downloadedApkIsServedUnderTheManifestAuthority() throws Exception {
        // as UpdateManager.startInstall hands the APK from getDownloadDir() to the installer
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir("Download"), "game v2.apk");
        Files.write(apk.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));

        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk);
        assertEquals("content://com.fx.tonghs.fileprovider/download/game%20v2.apk", uri.toString());
        // the Uri leads back to the file (opening it needs java.io opened to Robolectric's reflection)
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("game v2.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(9, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
