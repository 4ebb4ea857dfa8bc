/*
 * Concrete JSON request built on the abstract request below. It keeps that class's GET/POST choice
 * and its response parsing, and only changes the headers.
 */
package rich;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonPostRequest extends JsonRequest {
    public JsonPostRequest(String url, JSONObject jsonRequest,
                    Response.Listener<JSONObject> successCallback, Response.ErrorListener errorCallback) {
        super(url, jsonRequest, successCallback, errorCallback);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map getHeaders() {
        // A new map is returned on each call containing only Content-Type. Nothing from the
        // parent's header map is merged in.
        Map headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
