package rich;

import com.android.volley.VolleyError;

import http.HttpResponse;

/** A failed request as Volley reports it, with the server's reply (null without one). */
public class RequestError extends VolleyError {
    public final HttpResponse response;

    public RequestError(VolleyError error) {
        super(error.getMessage(), error);
        response = error.networkResponse == null ? null : new HttpResponse(error.networkResponse);
    }
}
