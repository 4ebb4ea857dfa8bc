/*
 * Turns a RequestBuilder into a configured HttpURLConnection, with one constant per HTTP verb. GET
 * and HEAD append the builder's params to the URL as a query string and send no body. POST opens
 * the builder's URL and writes the form-encoded body map. Every path goes through
 * openConnection(URL, Map), which sets headers, method, timeouts and no caching before anything is
 * sent, so the POST body is written only after all request properties are in place. value() gives
 * each verb a number that RequestBuilder exposes through getMethodValue.
 */
package cn.m4399.login.union.support.network;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public enum Method {
    GET("GET") {
        @Override
        public HttpURLConnection openConnection(RequestBuilder request) throws IOException {
            return openConnectionWith(request);
        }

        @Override
        public int value() {
            return 0;
        }
    },

    HEAD("HEAD") {
        @Override
        public HttpURLConnection openConnection(RequestBuilder request) throws IOException {
            return openConnectionWith(request);
        }

        @Override
        public int value() {
            return 4;
        }
    },

    POST("POST") {
        @Override
        public HttpURLConnection openConnection(RequestBuilder request) throws IOException {
            HttpURLConnection connection = openConnection(
                    new URL(request.url), request.headers.getValues());
            // Empty when the body map is null or empty.
            byte[] body = encodeBody(request);
            // Writing opens the output stream, which connects, so every header must already be set
            // before this call.
            writeBody(connection, request.contentType(), body);
            return connection;
        }

        @Override
        public int value() {
            return 1;
        }

        /**
         * body用x-www-form-urlencoded编码，为空时返回空数组
         */
        byte[] encodeBody(RequestBuilder request) throws UnsupportedEncodingException {
            Map<String, String> body = request.body;
            if (body != null && body.size() > 0) {
                return encodeParameters(body).getBytes("UTF-8");
            }
            return new byte[0];
        }

        void writeBody(HttpURLConnection connection, String contentType, byte[] body) throws IOException {
            connection.setDoOutput(true);
            // make post,body, content type.
            if (!connection.getRequestProperties().containsKey("Content-Type")) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            // getOutputStream works only because setDoOutput(true) was called above.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(body);
            outputStream.close();
        }
    };

    /**
     * 拼接参数，被body或者url共享
     */
    protected static String encodeParameters(Map<String, String> params) {
        StringBuilder formData = new StringBuilder();
        // Pairs come out in the map's iteration order, so with a HashMap that order is not fixed.
        for (Map.Entry<String, String> one : params.entrySet()) {
            String key = one.getKey();
            String value = one.getValue();
            // An entry with a null key or value is skipped and adds no separator.
            if (key == null || value == null) {
                continue;
            }
            // A separator goes before every pair except the first, so {a="1", b="x y"} becomes
            // "a=1&b=x+y", since URLEncoder turns a space into '+'.
            if (formData.length() != 0) {
                formData.append('&');
            }
            try {
                formData.append(URLEncoder.encode(key, "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // never happen.
                formData.append(key)
                        .append("=")
                        .append(value);
            }
        }

        return formData.toString();
    }

    /**
     * 创建connection
     *
     * @param url 应该为一个绝对URL
     * @return {@link HttpURLConnection}
     * @throws IOException
     */
    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /**
     * 创建connection，并根据参数进行配置。
     *
     * @param url    应该为一个绝对URL
     * @param params 作为请求头设置到connection上
     * @return {@link HttpURLConnection}
     * @throws IOException
     */
    protected HttpURLConnection openConnection(URL url, Map<String, String> params) throws IOException {
        HttpURLConnection connection;

        // HTTPS URLs keep the platform's default host name and certificate checks.
        if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
            // https请求使用默认的主机名校验
            connection = (HttpsURLConnection) url.openConnection();
        } else {
            connection = createConnection(url);
        }

        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> one : params.entrySet()) {
                // Headers with an empty or null name are ignored, and a null value is passed on as
                // it is.
                if (!TextUtils.isEmpty(one.getKey())) {
                    connection.setRequestProperty(one.getKey(), one.getValue());
                }
            }
        }
        // This is set after the caller's headers, so it replaces any Accept-Encoding they gave and
        // asks the server for an uncompressed response.
        connection.setRequestProperty("Accept-Encoding", "identity");

        // Sends the verb string each constant passes to the constructor, for example "POST".
        connection.setRequestMethod(this.name);
        // connect timeout
        connection.setConnectTimeout(45 * 1000);
        // read timeout
        connection.setReadTimeout(45 * 1000);
        // DO not cache.
        connection.setUseCaches(false);
        connection.setDoInput(true);

        return connection;
    }

    /**
     * 拼接url链接参数
     */
    static String joinParams(String url, Map<String, String> params) {
        StringBuilder encodedUrl = new StringBuilder(TextUtils.isEmpty(url) ? "" : url);
        if (params != null && params.size() > 0) {
            if (url.indexOf('?') == -1) {
                encodedUrl.append('?').append(encodeParameters(params));
            } else if (url.endsWith("&")) {
                encodedUrl.append(encodeParameters(params));
            } else {
                encodedUrl.append('&').append(encodeParameters(params));
            }
        }
        return encodedUrl.toString();
    }

    protected HttpURLConnection openConnectionWith(RequestBuilder request) throws IOException {
        return openConnection(
                new URL(joinParams(request.url, request.params)), request.headers.getValues());
    }

    final String name;

    Method(String name) {
        this.name = name;
    }

    public abstract HttpURLConnection openConnection(RequestBuilder request) throws IOException;

    public abstract int value();
}
