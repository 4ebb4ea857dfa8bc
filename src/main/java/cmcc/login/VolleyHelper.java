/*
 * Keeps one shared Volley request queue over HurlStack and sets the process-wide default TLS
 * socket factory for HttpsURLConnection. Requests go through add, which applies a common retry
 * policy and tag.
 */
package cmcc.login;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class VolleyHelper {

  static RequestQueue requestQueue;
  /**
   * 15 second timeout, no retries, backoff multiplier 1.0.
   */
  static final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15 * 1000, 0, 1.0f);

  public static void init(Context ctx) {
    // Only the first call builds the queue, and later contexts are ignored; the SSL setup runs on
    // every call, and its failures are printed and dropped.
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(ctx, new HurlStack());
    }
    try {
      initSslContext();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void add(Request<?> request) {
    request.setTag(request.getClass().getName());
    request.setRetryPolicy(retryPolicy);
    requestQueue.add(request);
  }

  public static void initSslContext() throws NoSuchAlgorithmException, KeyManagementException {
    SSLContext sslContext = SSLContext.getInstance("TLS");
    // Default trust managers: server certificates are checked against the system trust store
    sslContext.init(null, null, new SecureRandom());
    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
  }
}
