// Stand-in for the sign-in services' HTTP endpoints: a JDK HttpServer on 127.0.0.1 that the
// launcher and tests start, pointing the app's address settings at it.
package signin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class SignInServer {
    private static HttpServer server;

    /** Starts the server once on a free loopback port; returns its base URL, e.g. http://127.0.0.1:PORT */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            RapidAuthEndpoints.register(server);
            UnionLoginEndpoints.register(server);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
