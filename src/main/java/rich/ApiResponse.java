package rich;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

/** A parsed reply (Volley's Response under the rapid-auth code's name) and its callbacks. */
public class ApiResponse {
    public final Object result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    public ApiResponse(Object result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    public ApiResponse(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public interface SuccessCallback {
        void onResponse(Object response);
    }

    public interface ErrorCallback {
        void onError(RequestError error);
    }
}
