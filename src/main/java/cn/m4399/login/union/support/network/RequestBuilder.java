/*
 * Collects what one HTTP request needs (verb, URL, query params, form body and headers) through
 * chained setters, then hands itself to NetworkRequests or ResultRequests to run. Method reads the
 * package-private fields directly to build the connection. buildUrl and logRequest use the same
 * URL joining that GET uses, so the logged URL shows the query params. Headers start with a
 * User-Agent from RequestHeaders.defaults.
 */
package cn.m4399.login.union.support.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cmcc.login.ApiResult;
import cmcc.login.AuthCallback;
import cmcc.login.HttpResponse;
import cmcc.login.Logger;
import cmcc.login.NetworkRequests;
import cmcc.login.ResultRequests;

public class RequestBuilder {
    String url;
    /**
     * 通过url拼参数的那部分参数(类似get,post)
     */
    Map<String, String> params;
    /**
     * POST时写入请求体的参数
     */
    Map<String, String> body;

    final Method method;

    final RequestHeaders headers;

    private RequestBuilder(Method method) {
        this.method = method;
        // Every builder starts with the default headers, so a User-Agent is present unless a later
        // put overwrites it.
        this.headers = RequestHeaders.defaults();
    }

    /**
     * 对Map<String, String>加参数操作
     */
    static Map<String, String> putParam(Map<String, String> params, String name, String value) {
        // A null map is created here on first use, so callers must keep the returned map, as
        // addParam does by storing it back in the field.
        if (params == null) {
            params = new HashMap<>();
        }

        if (!TextUtils.isEmpty(name)) {
            // An empty or null name is dropped, and a null value is stored as "", so ("k", null)
            // puts k="".
            value = TextUtils.isEmpty(value) ? "" : value;
            params.put(name, value);
        }

        return params;
    }

    static Map<String, String> mergeMaps(Map<String, String> maps, Map<String, String> second) {
        if (maps == null) {
            maps = new HashMap<>();
        }

        if (second != null) {
            // Entries from second replace entries of the same name already in maps.
            maps.putAll(second);
        }

        return maps;
    }

    /**
     * 以类似JSON的格式输出body，用于日志
     */
    private static String bodyToJson(RequestBuilder request) {
        Map<String, String> body = request.body;
        if (body == null) {
            return "{}";
        }

        Iterator<Map.Entry<String, String>> it = body.entrySet().iterator();
        if (!it.hasNext()) {
            return "{}";
        }

        StringBuilder formData = new StringBuilder();
        formData.append('{');
        while (true) {
            Map.Entry<String, String> e = it.next();
            String value = e.getValue();
            // An empty value prints as two quotes, a digits-only value stays bare and any other
            // value is quoted, so {id="42", n="a"} prints as {"id":42, "n":"a"}.
            if (TextUtils.isEmpty(value)) {
                value = "\"\"";
            } else if (!TextUtils.isDigitsOnly(value)) {
                value = "\"" + value + "\"";
            }
            formData.append('"').append(e.getKey()).append('"')
                    .append(':').append(value);

            // The loop returns right after the last entry, so the ", " separator is added only
            // when more entries follow.
            if (!it.hasNext()) {
                return formData.append('}').toString();
            }

            formData.append(',').append(' ');
        }
    }

    public static RequestBuilder get() {
        return new RequestBuilder(Method.GET);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(Method.POST);
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        this.params = putParam(this.params, key, value);
        return this;
    }

    public RequestBuilder addParams(Map<String, String> params) {
        this.params = mergeMaps(this.params, params);
        return this;
    }

    public RequestBuilder addBody(Map<String, String> params) {
        this.body = mergeMaps(this.body, params);
        return this;
    }

    public Map<String, String> getBody() {
        return body;
    }


    String contentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Map<String, String> getHeaders() {
        return headers.getValues();
    }


    public int getMethodValue() {
        return method.value();
    }

    public void logRequest() {
        HashMap<String, String> headers = this.headers.getValues();
        // Only POST logs a body, because only POST writes one.
        if (method.equals(Method.POST)) {
            Logger.debug("\n%s %s\n \tHeaders:%s\n \tBody: %s",
                    method.name, buildUrl(), headers, bodyToJson(this));
        } else {
            Logger.debug("\n%s %s\n \tHeaders:%s",
                    method.name, buildUrl(), headers);
        }
    }

    public String buildUrl() {
        return Method.joinParams(url, params);
    }

    public <T extends ApiResult> void execute(final Class<T> clazz, AuthCallback<T> callback) {
        new NetworkRequests().submitRequest(this, clazz, callback);
    }

    public void execute(AuthCallback<HttpResponse> callback) {
        new ResultRequests().submitRequest(this, callback);
    }
}
