/*
 * Sends a form-encoded POST: postRequest moves request.params into the URL query, opens an
 * HttpURLConnection with fixed headers and the request's timeouts, writes request.form as the body
 * through writeForm, then wraps the input stream for a 200 or the error stream otherwise in an
 * HttpResponse. addHeaders copies a Bundle into request properties. The steps run in that order:
 * headers and output mode are set before connect, and the body is written before the response code
 * is read.
 */
package net.jalvovia;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lombok.SneakyThrows;

public abstract class HttpUtils {


    /**
     * POST请求，返回输入流数据
     */
    @SneakyThrows
    public static HttpResponse postRequest(HttpRequest request) {
        String url = request.url;
        BaseBundle params = request.params;
        if (params != null && params.size() != 0 && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!params.isEmpty()) {
                Uri.Builder builder = uri.buildUpon();
                for (String key : params.keySet()) {
                    builder.appendQueryParameter(key, String.valueOf(params.get(key)));
                }
                uri = builder.build();
            }
            if (uri != null) {
                url = uri.toString();
            }
        }

        URL requestUrl = new URL(url);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) requestUrl.openConnection();
        try {
            //post请求
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            Bundle headers = new Bundle();
            headers.putString("Content-Type", "application/x-www-form-urlencoded");
            addHeaders(httpUrlConnection, headers);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);// 使用 URL 连接进行输出
            httpUrlConnection.setUseCaches(false);// 忽略缓存
            httpUrlConnection.setReadTimeout(request.readTimeout);
            httpUrlConnection.setConnectTimeout(request.connectTimeout);
            httpUrlConnection.connect();
            writeForm(httpUrlConnection.getOutputStream(), request);
            InputStream inputStream;
            int code = httpUrlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) { //请求成功
                inputStream = httpUrlConnection.getInputStream();
            } else {
                inputStream = httpUrlConnection.getErrorStream();
            }
            return new HttpResponse(inputStream);
        } catch (Exception e) {
            // Any exception is rethrown as a plain Throwable carrying only the message, and
            // @SneakyThrows lets it leave without a throws clause.
            throw new Throwable(e.getMessage());
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

    }

    /**
     * Builds key=value pairs joined by &, each side URL-encoded as UTF-8, so {name="a b"} becomes
     * "name=a+b"; pair order follows the Bundle's keySet, and form must be non-null.
     */
    public static void writeForm(OutputStream outputStream, HttpRequest req) {
        boolean isFirst = true;
        BaseBundle form = req.form;
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : form.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }
            String value = String.valueOf(form.get(key));
            try {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            DataOutputStream dos = new DataOutputStream(outputStream);
            dos.write(stringBuilder.toString().getBytes("UTF-8"));//编码为 utf-8
            // Closing the wrapper also closes the connection's output stream, ending the request
            // body; an IOException is only printed, so postRequest still goes on to read the
            // response.
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addHeaders(HttpURLConnection conn, Bundle header) {
        for (String key : header.keySet()) {
            // addRequestProperty adds to any existing value for the key instead of replacing it.
            conn.addRequestProperty(key, String.valueOf(header.get(key)));
        }
    }
}
