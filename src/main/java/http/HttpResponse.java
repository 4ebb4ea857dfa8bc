package http;

import com.android.volley.NetworkResponse;

/** Volley's NetworkResponse under the name the rapid-auth requests use. */
public class HttpResponse extends NetworkResponse {
    public HttpResponse(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }
}
