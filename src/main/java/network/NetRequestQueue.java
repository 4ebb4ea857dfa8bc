package network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/**
 * Volley's RequestQueue, started, caching in the app's cache folder. Its network is a plain
 * HttpURLConnection: Volley's own BasicNetwork needs the Apache HTTP classes that current Android
 * no longer ships.
 */
public class NetRequestQueue extends RequestQueue {
    public NetRequestQueue(Context context) {
        super(new DiskBasedCache(new File(context.getCacheDir(), "volley")), NetRequestQueue::perform);
        start();
    }

    /** One HTTP exchange, tried again as the request's retry policy allows. */
    static NetworkResponse perform(Request<?> request) throws VolleyError {
        while (true) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status,
                        read(status >= 400 ? connection.getErrorStream() : connection.getInputStream()), headers, false);
                if (status >= 400) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException e) {
                request.getRetryPolicy().retry(e instanceof SocketTimeoutException ? new TimeoutError() : new NoConnectionError(e));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            in.close();
        }
        return data.toByteArray();
    }
}
