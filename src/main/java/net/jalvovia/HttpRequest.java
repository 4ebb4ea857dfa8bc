package net.jalvovia;

import android.os.BaseBundle;
import android.os.Bundle;

/**
 * A request for HttpUtils: the URL, its query parameters, the form fields and the timeouts in ms.
 */
public class HttpRequest {
    public String url;
    public BaseBundle params;
    public BaseBundle form = new Bundle();
    public int connectTimeout = 15000;
    public int readTimeout = 15000;

    public HttpRequest(String url) {
        this.url = url;
    }
}
