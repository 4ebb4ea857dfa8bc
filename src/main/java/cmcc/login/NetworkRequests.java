/*
 * Sends HTTP requests described by a RequestBuilder through the shared Volley queue and delivers
 * the outcome to an AuthCallback as an AlResult. On success, parseNetworkResponse runs on a Volley
 * worker, decodes the body into a JSONObject and records the status code. deliverResponse then
 * passes both, with the expected result class, to HttpResponse.parseResult. On failure, the error
 * listener turns the VolleyError into a numbered result with a message resource through
 * mapVolleyError, which ResultRequests also uses.
 */
package cmcc.login;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.RequestBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequests {

    public <T extends ApiResult> void submitRequest(
            RequestBuilder request, final Class<T> resultClass, final AuthCallback<T> callback
    ) {
        request.logRequest();
        VolleyHelper.requestQueue.add(new JsonRequest<>(request, resultClass, callback));
    }

    static AlResult<?> mapVolleyError(VolleyError error) {
        error.printStackTrace();

        // networkResponse is set only when the server answered, so only then are the status, size
        // and body logged; otherwise just the elapsed time is.
        if (error.networkResponse != null) {
            try {
                NetworkResponse response = error.networkResponse;
                // Decodes using the charset named in the Content-Type header, falling back to
                // UTF-8.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                Logger.debug("\nVolleyError: %s, \n\tContent-length: %s \n\tNetworkTime(ms): %s \n\tHeaders:%s \n\tBody: %s",
                        response.statusCode, body.length(), error.getNetworkTimeMs(), response.headers, body);
            } catch (Exception e) {
            }
        } else {
            Logger.debug("VolleyError: NetworkTime %s ms", error.getNetworkTimeMs());
        }

        AlResult<?> alResult;
        // Order matters: in Volley NoConnectionError is a subclass of NetworkError and ClientError
        // a subclass of ServerError, so both are tested first. A refused connection therefore
        // yields 184, not 183, and a 4xx reply yields 182, not 186. Errors of no listed type fall
        // to 188.
        if (error instanceof AuthFailureError) {
            alResult = new AlResult<>(181, false, R.string.m4399_network_error_auth_failure);
        } else if (error instanceof ClientError) {
            alResult = new AlResult<>(182, false, R.string.m4399_network_error_client);
        } else if (error instanceof NoConnectionError) {
            alResult = new AlResult<>(184, false, R.string.m4399_network_error_no_connection);
        } else if (error instanceof NetworkError) {
            alResult = new AlResult<>(183, false, R.string.m4399_network_error_network);
        } else if (error instanceof ParseError) {
            alResult = new AlResult<>(185, false, R.string.m4399_network_error_parse);
        } else if (error instanceof ServerError) {
            alResult = new AlResult<>(186, false, R.string.m4399_network_error_server);
        } else if (error instanceof TimeoutError) {
            alResult = new AlResult<>(187, false, R.string.m4399_network_error_timeout);
        } else {
            alResult = new AlResult<>(188, false, R.string.m4399_network_error_normal);
        }
        return alResult;
    }

    private static class JsonRequest<T extends ApiResult> extends Request<JSONObject> {
        final RequestBuilder request;
        final Class<T> resultClass;
        final AuthCallback<T> callback;
        /**
         * Written in parseNetworkResponse on the worker and read later in deliverResponse, which
         * Volley calls only after parsing succeeds.
         */
        int statusCode;

        JsonRequest(final RequestBuilder request, final Class<T> resultClass, final AuthCallback<T> callback) {
            super(request.getMethodValue(), request.buildUrl(), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onResult(new AlResult<>(mapVolleyError(error)));
                }
            });
            this.request = request;
            this.resultClass = resultClass;
            this.callback = callback;

            // Retries and timeouts come from the shared VolleyHelper policy, the same one
            // ResultRequests uses.
            setRetryPolicy(VolleyHelper.retryPolicy);
        }

        @Override
        protected synchronized void deliverResponse(JSONObject response) {
            if (callback != null) {
                AlResult result = HttpResponse.parseResult(statusCode, response, resultClass);
                callback.onResult(result);
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            // Volley gets a new map on each call, built from the builder's headers.
            return new HashMap<>(request.getHeaders());
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley encodes this map as the request body for methods that send one, such as POST.
            return request.getBody();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String body;
                // A HEAD response has no body, so an empty JSON object is parsed instead and
                // parsing succeeds.
                if (request.getMethodValue() == Method.HEAD) {
                    body = "{}";
                } else {
                    body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                }
                Logger.debug("\nResponse: %s, \n\tContent-length: %s \n\tHeaders:%s \n\tBody: %s", response.statusCode,
                        body.length(), response.headers, body);
                statusCode = response.statusCode;
                return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both decoding failures become a ParseError, which the error listener maps to
                // code 185.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
}
