/*
 * Tests image model loaders against real data sources. A local HttpServer serves HTTP loads
 * through a Registry, and those loads cover cache keys, status errors and a read timeout. A
 * shadowed content resolver, a stub thumbnail provider and a file on disk feed the content, video
 * and file loaders. Options equality and digests are checked last. Each load passes through the
 * load helper, which opens the stream produced by a LoadData fetcher and reads it fully.
 */
package image.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import image.loader2.FileModelLoader;
import image.options.HttpException;
import image.options.Option;
import image.options.Options;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.security.MessageDigest;

import model.ModelLoader;
import model.Registry;
import model.UrlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.MediaStoreOptions;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {
    /**
     * The same three bytes are served and stored on every path, so any successful load can be
     * compared with one array.
     */
    private static final byte[] IMAGE = {1, 2, 3};

    /**
     * The fetcher result is cast to InputStream, and try-with-resources closes it even when
     * reading throws.
     */
    private static byte[] load(ModelLoader.LoadData data) throws IOException {
        try (InputStream in = (InputStream) data.fetcher.loadData()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void httpUrisLoadThroughTheRegistryWithCacheStatusAndTimeout() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            ex.sendResponseHeaders(200, IMAGE.length);
            ex.getResponseBody().write(IMAGE);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            // A length of -1 tells HttpServer there is no response body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        // The handler sleeps 1 s and then closes without sending headers, so a short read timeout
        // fires before any response.
        server.createContext("/slow", ex -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // One registry receives three factories for UrlModel, Uri and URL to InputStream, and
            // the URL and Uri builds below are asked of this same registry.
            Registry registry = new Registry()
                    .append(UrlModel.class, InputStream.class, new HttpUrlModelLoader.HttpUrlLoaderFactory())
                    .append(Uri.class, InputStream.class, new UriModelLoader.UriLoaderFactory())
                    .append(java.net.URL.class, InputStream.class, new UrlModelLoader.UrlLoaderFactory());
            assertArrayEquals(IMAGE, load(registry.build(java.net.URL.class, InputStream.class)
                    .getLoadData(new java.net.URL(base + "/a.png"), 10, 10, new Options())));
            ModelLoader loader = registry.build(Uri.class, InputStream.class);
            assertTrue(loader.handles(Uri.parse(base + "/a.png")));
            assertFalse(loader.handles(Uri.parse("content://media/a")));

            ModelLoader.LoadData first = loader.getLoadData(Uri.parse(base + "/a.png"), 10, 10, new Options());
            assertArrayEquals(IMAGE, load(first));
            // A second request for the same Uri at a different size must return the identical key
            // object, not just an equal one.
            ModelLoader.LoadData again = loader.getLoadData(Uri.parse(base + "/a.png"), 20, 20, new Options());
            assertSame(first.key, again.key);

            try {
                load(loader.getLoadData(Uri.parse(base + "/missing"), 10, 10, new Options()));
                fail();
            } catch (HttpException expected) {
                // A 404 surfaces as an HttpException whose message names the status code.
                assertEquals("Http request failed with status code: 404", expected.getMessage());
            }
            // A timeout of 100 against the handler's 1000 ms sleep makes the load throw
            // SocketTimeoutException.
            Options fast = new Options().set(HttpUrlModelLoader.TIMEOUT, 100);
            try {
                load(loader.getLoadData(Uri.parse(base + "/slow"), 10, 10, fast));
                fail();
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    /**
     * Stub provider for the video thumbnail lookup. query builds a cursor from the caller's
     * projection and adds one row holding path only when the first selection argument is "7". Any
     * other id yields an empty cursor.
     */
    public static class Thumbnails extends ContentProvider {
        /**
         * Set by the test before the provider is created and read on each query.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matches the id that ends the video Uri used in the test.
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contentVideoAndFileModelsYieldTheirData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "thumb.png");
        Files.write(file.toPath(), IMAGE);

        Uri content = Uri.parse("content://com.fx.tonghs.files/a.png");
        // The shadowed resolver returns this stream when the content Uri is opened.
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(IMAGE));
        ModelLoader contentLoader = new ContentUriModelLoader.ContentUriLoaderFactory(context).build(new Registry());
        assertTrue(contentLoader.handles(content));
        assertFalse(contentLoader.handles(Uri.parse("http://127.0.0.1/a.png")));
        // A 4000 by 4000 request yields no load data, while the 100 by 100 request on the next
        // line reads the bytes.
        assertNull(contentLoader.getLoadData(content, 4000, 4000, new Options()));
        assertArrayEquals(IMAGE, load(contentLoader.getLoadData(content, 100, 100, new Options())));

        Thumbnails.path = file.getPath();
        // Registers the stub under the authority "media", which the video Uri below uses.
        Robolectric.buildContentProvider(Thumbnails.class).create("media");
        Uri video = Uri.parse("content://media/external/video/media/7");
        ModelLoader videoLoader = new MediaStoreVideoLoader.MediaStoreVideoLoaderFactory(context).build(new Registry());
        assertTrue(videoLoader.handles(video));
        // The video loader refuses the plain content Uri that the content loader accepts.
        assertFalse(videoLoader.handles(content));
        assertArrayEquals(IMAGE, load(videoLoader.getLoadData(video, 100, 100, new Options())));
        // Setting a frame time of 5 turns the same request into null load data.
        assertNull(videoLoader.getLoadData(video, 100, 100, new Options().set(MediaStoreOptions.FRAME_TIME, 5L)));

        FileModelLoader fileLoader = new FileModelLoader();
        assertTrue(fileLoader.handles(file, new Options()));
        // FileModelLoader takes the options in handles and returns its fetcher from decode instead
        // of from LoadData.
        try (InputStream in = (InputStream) fileLoader.decode(file, 10, 10, new Options()).loadData()) {
            assertArrayEquals(IMAGE, in.readAllBytes());
        }
    }

    @Test
    public void equalOptionsDigestTheSame() throws Exception {
        // The option "size" has default 0, and its updater feeds the key and then the decimal text
        // of the value into the digest.
        Option size = Option.of("size", 0, (key, value, digest) -> {
            digest.update(key);
            digest.update(String.valueOf(value).getBytes());
        });
        Options a = new Options().set(size, 3);
        Options b = new Options();
        // b starts empty and gets a's single entry, so both must agree on equals, hashCode and
        // digest bytes.
        b.putAll(a);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Separate digest instances ensure each Options feeds its own bytes, which must match
        // after both updates.
        MessageDigest da = MessageDigest.getInstance("SHA-256");
        MessageDigest db = MessageDigest.getInstance("SHA-256");
        a.updateDigest(da);
        b.updateDigest(db);
        assertArrayEquals(da.digest(), db.digest());
    }
}
