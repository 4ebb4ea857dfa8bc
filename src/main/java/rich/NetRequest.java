package rich;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import http.HttpResponse;

/**
 * Volley's Request under the rapid-auth code's name: the reply is parsed into an ApiResponse, and
 * retryPolicy, when set, is handed to Volley as the request is queued.
 */
public abstract class NetRequest extends Request<Object> {
    public RetryPolicy retryPolicy;

    public NetRequest(int method, String url, ApiResponse.ErrorCallback errorCallback) {
        super(method, url, error -> errorCallback.onError(new RequestError(error)));
    }

    public abstract ApiResponse parseNetworkResponse(HttpResponse response);

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        ApiResponse parsed = parseNetworkResponse(new HttpResponse(response));
        return parsed.error == null ? Response.success(parsed.result, parsed.cacheEntry) : Response.error(parsed.error);
    }

    @Override
    public Request<?> setRequestQueue(RequestQueue queue) {
        if (retryPolicy != null) {
            setRetryPolicy(retryPolicy);
        }
        return super.setRequestQueue(queue);
    }
}
