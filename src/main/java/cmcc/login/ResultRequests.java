/*
 * Sends a RequestBuilder request through the shared Volley queue and returns the raw HttpResponse,
 * with status, headers and body bytes, without parsing JSON. Any response Volley passes to
 * parseNetworkResponse becomes a successful HttpResponse. deliverResponse then labels it OK or
 * BAD, and transport errors are mapped by NetworkRequests.mapVolleyError.
 */
package cmcc.login;

import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.RequestBuilder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Request raw result.
 */
public class ResultRequests {
    public void submitRequest(RequestBuilder request, final AuthCallback<HttpResponse> callback) {
        request.logRequest();
        VolleyHelper.requestQueue.add(new ResultRequest(request, callback));
    }

    private static class ResultRequest extends Request<HttpResponse> {
        final RequestBuilder request;
        final AuthCallback<HttpResponse> callback;

        ResultRequest(final RequestBuilder request, final AuthCallback<HttpResponse> callback) {
            super(request.getMethodValue(), request.buildUrl(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onResult(new AlResult<>(NetworkRequests.mapVolleyError(error)));
                }
            });
            this.request = request;
            this.callback = callback;

            // Uses the same shared retry policy as NetworkRequests.
            setRetryPolicy(VolleyHelper.retryPolicy);
        }

        @Override
        protected synchronized void deliverResponse(HttpResponse httpResponse) {
            AlResult< HttpResponse> result;
            // isOk holds "status was 200" from parseNetworkResponse, so only 200 gives OK. Any
            // other status delivered here is BAD, with the response still attached.
            if (httpResponse.isOk()) {
                result = new AlResult<>(AlResult.OK, httpResponse);
            } else {
                result = new AlResult<>(AlResult.BAD, httpResponse);
            }
            callback.onResult(result);
        }

        @Override
        public Map<String, String> getHeaders() {
            // A new map built from the builder's headers on each call.
            return new HashMap<>(request.getHeaders());
        }

        @Override
        protected Map<String, String> getParams() {
            return request.getBody();
        }

        @Override
        protected Response<HttpResponse> parseNetworkResponse(NetworkResponse response) {
            // setOk is the only place the 200 test happens; a 204 reply, for example, is delivered
            // as BAD with its empty body.
            HttpResponse httpResponse = new HttpResponse()
                    . setStatusCode(response.statusCode)
                    . setOk(response.statusCode == 200)
                    . setHeaders(response.headers);
            // The whole data array is kept, and its length is passed as the body size.
            httpResponse.setBody(response.data, response.data.length);
            httpResponse.logResponse();
            // Cache metadata comes from the response headers, as in NetworkRequests.
            return Response.success(httpResponse,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
