package rich;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;

import http.HttpResponse;
import network.NetRequestQueue;

import java.util.Map;

/** Volley's queue and header parsing. */
public final class NetUtils {
    public static NetRequestQueue newRequestQueue(Context context) {
        return new NetRequestQueue(context);
    }

    /** The charset named in Content-Type, else the given default. */
    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        return HttpHeaderParser.parseCharset(headers, defaultCharset);
    }

    /** A cache entry for the reply, from its cache headers. */
    public static Cache.Entry parseCacheEntry(HttpResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
