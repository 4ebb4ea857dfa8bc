// Stand-in for Volley's ClientError (a 4xx answer), which the served Volley 1.0.19 jar lacks.
package com.android.volley;

public class ClientError extends ServerError {
    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ClientError() {
        super();
    }
}
