// Stand-in endpoints of the sign-in server (see SignInServer) for the union phone login: the
// client config, the number check and token exchange, and the trace and error-report sinks.
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clients and accounts live only in memory, and tests seed them with addClient and addAccount.
 * config hands back made-up keys built from the client id and points each carrier's exchange
 * address at this server's own /union/login. login reads the number straight out of the token
 * through phoneOf.
 */
public final class UnionLoginEndpoints {
    /** Registered clients: id to whether pre-login checks for new numbers. */
    private static final Map<String, Boolean> clients = new HashMap<>();
    /** Accounts by phone number: {uid, username}. */
    private static final Map<String, List<String[]>> accounts = new HashMap<>();
    /** Error reports received, oldest first. */
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    private static int lastUid = 10000;

    public static synchronized void addClient(String clientId, boolean newerCheck) {
        clients.put(clientId, newerCheck);
    }

    public static synchronized String addAccount(String phone, String username) {
        String uid = String.valueOf(++lastUid);
        accounts.computeIfAbsent(phone, k -> new ArrayList<>()).add(new String[]{uid, username});
        return uid;
    }

    static void register(HttpServer server) {
        server.createContext("/union/config", exchange -> answer(exchange, config(exchange)));
        server.createContext("/union/login", exchange -> answer(exchange, login(form(exchange))));
        server.createContext("/union/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "{}");
        });
        server.createContext("/union/trace", exchange -> answer(exchange, ""));
    }

    /** Carrier keys and exchange address for a registered client; none for others. */
    private static synchronized String config(HttpExchange exchange) {
        String clientId = parse(exchange.getRequestURI().getRawQuery()).getOrDefault("clientId", "");
        // Built from the request's Host header, so the address carries whatever port
        // SignInServer.start picked.
        String api = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/union/login";
        JSONObject result = new JSONObject();
        try {
            result.put("p3rd", new JSONArray().put(new JSONObject()
                    .put("cm", "cm_onekey").put("cu", "cu_onekey").put("ct", "ct_onekey")));
            if (clients.containsKey(clientId)) {
                result.put("newerCheck", clients.get(clientId)
                                ? new JSONArray().put("cm_onekey").put("cu_onekey").put("ct_onekey")
                                : new JSONArray())
                        .put("cuKey", "cu-" + clientId).put("cuPublicKey", "cu-pub-" + clientId)
                        .put("cmId", "cm-" + clientId).put("cmKey", "cm-key-" + clientId)
                        .put("ctKey", "ct-" + clientId).put("ctSecret", "ct-secret-" + clientId)
                        .put("cuApi", api).put("cmApi", api).put("ctApi", api);
            }
            return ok(result);
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    /**
     * "check" tells whether the token's number has no account yet. Otherwise logs in: the named
     * account, the only account, a new account for a new number, or 100001 with the candidates.
     */
    private static synchronized String login(Map<String, String> form) {
        try {
            if (!clients.containsKey(form.getOrDefault("clientId", ""))) {
                return error(401, "unknown client");
            }
            // China Telecom's login posts its carrier token as accessCode.
            String phone = phoneOf(form.getOrDefault("accessToken", form.getOrDefault("accessCode", "")));
            if (phone == null) {
                return error(402, "invalid access token");
            }
            List<String[]> bound = accounts.getOrDefault(phone, new ArrayList<>());
            if ("check".equals(form.get("action"))) {
                return ok(new JSONObject().put("newer", bound.isEmpty() ? 1 : 0));
            }
            String username = form.getOrDefault("username", "");
            boolean register = bound.isEmpty();
            if (register) {
                // A number with no account gets one on the spot, named from the next uid: with
                // lastUid at 10000 the new account is 10001, user10001, and register reports 1.
                addAccount(phone, "user" + (lastUid + 1));
                bound = accounts.get(phone);
            }
            String[] account = null;
            for (String[] each : bound) {
                if (each[1].equals(username) || username.isEmpty() && bound.size() == 1) {
                    account = each;
                }
            }
            if (account == null && username.isEmpty()) {
                JSONArray data = new JSONArray();
                for (String[] each : bound) {
                    data.put(new JSONObject().put("uid", each[0]).put("username", each[1])
                            .put("nick", each[1]).put("loginTime", "").put("sface", ""));
                }
                JSONObject result = new JSONObject()
                        .put("phone", phone.substring(0, 3) + "****" + phone.substring(7)).put("data", data);
                return new JSONObject().put("code", 100001).put("message", "several accounts")
                        .put("result", result).toString();
            }
            if (account == null) {
                return error(404, "no such account");
            }
            return ok(new JSONObject().put("uid", account[0])
                    .put("accessToken", UUID.randomUUID().toString())
                    .put("refreshToken", UUID.randomUUID().toString())
                    .put("register", register ? 1 : 0));
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    /** The number in a stand-in carrier token (see SimNumber), or null. */
    static String phoneOf(String token) {
        try {
            String plain = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            // Only a decoded token whose colon sits at index 11, as in SimNumber's number:nonce,
            // gives a number.
            return colon == 11 ? plain.substring(0, colon) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String ok(JSONObject result) throws JSONException {
        return new JSONObject().put("code", 100).put("message", "success").put("result", result).toString();
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
