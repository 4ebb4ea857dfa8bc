/*
 * Base Volley request that sends an optional JSON body and parses the reply into a JSONObject. A
 * parse failure is returned as a Volley ParseError rather than thrown, so it reaches the error
 * listener.
 */
package rich;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest extends com.android.volley.toolbox.JsonRequest<JSONObject> {

    public JsonRequest(String url, JSONObject jsonRequest,
                Response.Listener<JSONObject> successCallback, Response.ErrorListener errorCallback) {
        // A null body makes this a GET with no body. Any other body makes it a POST carrying the
        // object's string form.
        super(jsonRequest == null ? Method.GET : Method.POST, url, (jsonRequest == null) ? null : jsonRequest.toString(),
                successCallback, errorCallback);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from HttpHeaderParser with "utf-8" passed as the fallback.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry comes from the reply's headers. A body that is empty, or that is not
            // a single JSON object (for example an array), throws JSONException and becomes a
            // ParseError.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
