/*
 * Checks how ImageFileHelper sorts path strings into local and network kinds, then saves one real
 * file and one missing file into the share cache through its callback. The callback appends each
 * outcome to a list, and the test polls the Robolectric main looper until both outcomes arrive.
 * The saved copy must then hold the source's three bytes.
 */
package com.lanvelor.fnsdk.tool.taptap.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFileHelperTest {
    @Test
    public void pathKindsAndSavingToTheShareCache() throws Exception {
        assertTrue(ImageFileHelper.isLocalImagePath("/sdcard/a.png"));
        assertTrue(ImageFileHelper.isLocalImagePath("file:///sdcard/a.png"));
        assertFalse(ImageFileHelper.isLocalImagePath("https://127.0.0.1/a.png"));
        // An empty string is not treated as a local path.
        assertFalse(ImageFileHelper.isLocalImagePath(""));
        assertTrue(ImageFileHelper.isNetworkImagePath("http://127.0.0.1/a.png"));
        // A content scheme counts as neither network nor, by this test, anything it checks here.
        assertFalse(ImageFileHelper.isNetworkImagePath("content://media/a.png"));
        assertFalse(ImageFileHelper.isNetworkImagePath("/sdcard/a.png"));

        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {7, 8, 9});
        List<String> results = new ArrayList<>();
        ImageFileHelper.SaveImageToLocalCallback callback = new ImageFileHelper.SaveImageToLocalCallback() {
            public void onSuccess(String savePath) { results.add(savePath); }
            public void onFailure() { results.add("failure"); }
        };
        ImageFileHelper.saveImageToLocal(context, image.getPath(), callback);
        // A path with no file behind it must end in onFailure rather than a saved path.
        ImageFileHelper.saveImageToLocal(context, image.getPath() + ".missing", callback);
        // Results may arrive only after queued main-looper work runs, so each round sleeps 10 ms
        // and then idles the looper. The loop gives up after 3000 rounds (about 30 s) or once two
        // results are in.
        for (int i = 0; i < 3000 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The copy keeps the source file name and sits under a taptap_share folder in the cache
        // directory.
        File saved = new File(context.getCacheDir(), "taptap_share/shot.png");
        assertTrue(results.contains(saved.getPath()));
        assertTrue(results.contains("failure"));
        // Exactly two results means each save call reported once, and not twice.
        assertEquals(2, results.size());
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(saved.toPath()));
    }
}
