/*
 * Checks HttpUtils.postRequest against a real loopback server. The JDK HttpServer's /login handler
 * echoes the request's method, query, Content-Type and body as one space-separated line. The test
 * sends one query parameter and one form field and compares the whole echo. This shows that params
 * land in the query string and form fields in a URL-encoded POST body. The Robolectric runner
 * supplies android.os.Bundle outside a device.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Test
    public void postRequestPostsTheFormAndGivesTheResponseText() throws Exception {
        // Port 0 lets the OS pick a free port, and backlog 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The four parts are joined by single spaces, which fixes the exact layout of the
            // expected string below.
            byte[] answer = (ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
            // Passing the real length sends a fixed Content-Length instead of a chunked body.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            // The URL uses the port read back from the running server, since port 0 was requested.
            HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/login");
            request.params = new android.os.Bundle();
            request.params.putString("v", "2");
            // UTF-8 form encoding turns each Chinese character into three percent escapes and the
            // space into '+', giving name=%E5%BC%A0+%E4%B8%89.
            request.form.putString("name", "张 三");
            HttpResponse response = HttpUtils.postRequest(request);
            assertEquals("POST v=2 application/x-www-form-urlencoded name=%E5%BC%A0+%E4%B8%89", response.body);
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 0 means no grace
            // period.
            server.stop(0);
        }
    }
}
