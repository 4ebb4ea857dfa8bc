// Stand-in endpoints of the sign-in server (see SignInServer): the rapid-auth platform's initialize,
// querytoken and validate calls, answering in the forms TelriVioManager, TokenFetcher and
// PhoneAuthManager parse. A platform token stands for the number of the carrier token it was
// exchanged for (see SimNumber).
package signin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import common.util.Signer;
import util.SignUtils;

/**
 * Stores no credentials: initialize derives the app id and secret from a Signer value over appId,
 * package and certificate rather than from any registration. Issued platform tokens live only in
 * memory, and validate removes each on first use, so a second validate of one token gets 1016.
 */
final class RapidAuthEndpoints {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        server.createContext("/v5/rapidauth/initialize", exchange -> answer(exchange, RapidAuthEndpoints::initialize));
        server.createContext("/v5/rapidauth/querytoken", exchange -> answer(exchange, RapidAuthEndpoints::queryToken));
        server.createContext("/v5/rapidauth/validate", exchange -> answer(exchange, RapidAuthEndpoints::validate));
    }

    /** The carrier app id and key for a signed request that names its package and signing certificate. */
    private static Map<String, Object> initialize(Map<String, Object> body) {
        String appId = text(body.get("appId"));
        String[] expand = text(body.get("expandparam")).split("\\|");
        if (!signed(body, appId)) {
            return map("status", "50010", "msg", "sign error");
        }
        if (expand.length < 2 || expand[1].isEmpty()) {
            return map("status", "50011", "msg", "unregistered app: no signing certificate");
        }
        String key = Signer.sign(appId + "|" + expand[0] + "|" + expand[1]);
        Map<String, Object> login = map("appId", "300" + digits(key, 9), "appSecret", key.substring(0, 32),
                "serviceType", 2, "rsaKey", "");
        return map("status", "0", "msg", "success", "info", Collections.singletonList(login));
    }

    /** Exchanges the carrier token (in "param") for a platform token that validate accepts. */
    private static Map<String, Object> queryToken(Map<String, Object> body) {
        if (!signed(body, text(body.get("appId")))) {
            return map("status", 50010, "msg", "sign error");
        }
        Map<?, ?> param = GSON.fromJson(text(body.get("param")), Map.class);
        String number = param == null ? null : UnionLoginEndpoints.phoneOf(text(param.get("token")));
        if (number == null) {
            return map("status", 50020, "msg", "carrier token missing or invalid");
        }
        String token = "T" + UUID.randomUUID().toString().replace("-", "");
        issued.put(token, number);
        return map("status", 0, "msg", "success", "token", token);
    }

    /** The phone number behind a platform token this server handed out. */
    private static Map<String, Object> validate(Map<String, Object> body) {
        String token = text(body.get("token"));
        String number = issued.remove(token);
        if (number == null) {
            return map("result", 1016, "errmsg", "token invalid or used");
        }
        return map("result", 0, "errmsg", "OK", "mobile", number);
    }

    private static boolean signed(Map<String, Object> body, String key) {
        TreeMap<String, String> params = new TreeMap<>();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                params.put(entry.getKey(), text(entry.getValue()));
            }
        }
        return !key.isEmpty() && SignUtils.sign(params, key, "utf-8").equals(body.get("sign"));
    }

    private static void answer(HttpExchange exchange, Function<Map<String, Object>, Map<String, Object>> endpoint) throws IOException {
        Map<String, Object> body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        byte[] reply = GSON.toJson(endpoint.apply(body == null ? new LinkedHashMap<>() : body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A JSON value as the client signed it: whole numbers without a fraction. */
    private static String text(Object value) {
        // Gson reads every JSON number in a Map as a Double, so 2 arrives as 2.0; this turns it
        // back to 2 so the sign check sees the text the client signed.
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static String digits(String hex, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; out.length() < count; i++) {
            out.append(Character.digit(hex.charAt(i % hex.length()), 16) % 10);
        }
        return out.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
