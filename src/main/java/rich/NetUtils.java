package rich;

import android.content.Context;

import com.android.volley.Cache;

import http.HttpResponse;
import network.NetRequestQueue;

import java.util.Map;

/** Volley's queue and header parsing (whose own parser needs the Apache HTTP classes). */
public final class NetUtils {
    public static NetRequestQueue newRequestQueue(Context context) {
        return new NetRequestQueue(context);
    }

    /** The charset named in Content-Type, else the given default. */
    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        String type = headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /** A cache entry for the reply, fresh for the Cache-Control max-age it gives (none: already stale). */
    public static Cache.Entry parseCacheEntry(HttpResponse response) {
        long now = System.currentTimeMillis();
        long maxAge = 0;
        String control = response.headers.get("Cache-Control");
        if (control != null) {
            for (String part : control.split(",")) {
                if (part.trim().startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(part.trim().substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        entry.serverDate = now;
        entry.softTtl = entry.ttl = now + maxAge * 1000;
        entry.responseHeaders = response.headers;
        return entry;
    }
}
