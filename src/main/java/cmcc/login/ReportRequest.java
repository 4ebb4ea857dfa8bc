/*
 * Sends error reports as a JSON POST through Volley. reportErrors wraps any number of report
 * objects under Msgs, keyed by the current session id, under onekey_report_error, and queues the
 * request; failures are only printed and a reply is only logged.
 */
package cmcc.login;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import cn.m4399.login.union.main.UnionLoginManager;
import cn.m4399.login.union.support.network.RequestHeaders;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http Post request of log report.
 */
public class ReportRequest extends Request<String> {
    /**
     * Address of the error report service; the launcher and tests point it at the stand-in server.
     */
    public static String reportUrl = "https://trace.example/trace/com.example.quicklogin/v1.0/android/";
    /**
     * Serialised as UTF-8 by getBody; a null body sends no content.
     */
    final JSONObject body;

    public ReportRequest(JSONObject body) {
        // reportUrl is read each time a request is built, so changing it affects only requests
        // created afterwards.
        super(Method.POST, reportUrl,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        this.body = body;
    }

    public static void reportErrors(JSONObject... args) {
        try {
            JSONArray arr = new JSONArray();
            // Indexes follow argument order; with no arguments an empty array is still sent.
            for (int i = 0; i < args.length; i++) {
                arr.put(i, args[i]);
            }

            JSONObject data = new JSONObject()
                    .put("Msgs", new JSONObject()
                            .put(UnionLoginManager.getInstance().getSessionId(),
                                    new JSONObject()
                                            .put("onekey_report_error", arr)));
            VolleyHelper.add(new ReportRequest(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getBody() {
        try {
            return body == null ? null : body.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body,
                    "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map on each call, carrying only these two headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", RequestHeaders.userAgent());
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; if that name is unsupported,
            // the platform default charset is used instead. Cache headers also come from the
            // response.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Logs the sent body before the server reply.
        Logger.debug("****** [report exception] %s", String.valueOf(body));
        Logger.debug("****** [report exception] %s", response);
    }
}
