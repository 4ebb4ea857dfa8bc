// Stand-in endpoints of the sign-in server (see SignInServer).
package signin;

import com.sun.net.httpserver.HttpServer;

final class UnionLoginEndpoints {
    static void register(HttpServer server) {
    }
}
