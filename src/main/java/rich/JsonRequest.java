package rich;

import http.HttpResponse;
import http.ResponseParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for requests whose response body is a single JSON object.
 */
public abstract class JsonRequest extends BaseRequest {

    // Method 1 (POST) when a body is present, otherwise 0 (GET)
    public JsonRequest(String url, JSONObject jsonRequest,
                ApiResponse.SuccessCallback successCallback, ApiResponse.ErrorCallback errorCallback) {
        super(jsonRequest == null ? 0 : 1, url, (jsonRequest == null) ? null : jsonRequest.toString(),
                successCallback, errorCallback);
    }

    @Override
    public ApiResponse parseNetworkResponse(HttpResponse response) {
        try {
            // The charset comes from NetUtils with "utf-8" passed as the fallback.
            String jsonString = new String(response.data,
                    NetUtils.getCharset(response.headers, "utf-8"));
            return new ApiResponse(new JSONObject(jsonString), NetUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            return new ApiResponse(new ResponseParseError(e));
        } catch (JSONException je) {
            return new ApiResponse(new ResponseParseError(je));
        }
    }
}
