package loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void downloadGivesTheFileAndFailsOnAnErrorAnswer() throws Exception {
        byte[] gif = "GIF89a-bytes".getBytes(StandardCharsets.US_ASCII);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.gif", ex -> {
            ex.sendResponseHeaders(200, gif.length);
            ex.getResponseBody().write(gif);
            ex.close();
        });
        server.createContext("/missing.gif", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = ImageLoader.with(RuntimeEnvironment.getApplication()).download(base + "/a.gif")
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            assertArrayEquals(gif, Files.readAllBytes(file.toPath()));
            try {
                ImageLoader.with(RuntimeEnvironment.getApplication()).download(base + "/missing.gif")
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                throw new AssertionError("a 404 gave a file");
            } catch (ExecutionException e) {
                assertTrue(e.getCause().getMessage().contains("404"));
            }
        } finally {
            server.stop(0);
        }
    }
}
