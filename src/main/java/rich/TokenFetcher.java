/*
 * Builds a signed token query from the caller's ids and queues it as a JSON POST on a shared
 * request queue. The reply or failure is turned into either a token or a status-and-message JSON
 * string, and the caller's callback receives it. With no callback, nothing is sent.
 */
package rich;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import callback.TokenCallback;
import telrivio.TelriVioManager;
import common.util.JsonUtils;
import util.SignUtils;
import common.util.TimeUtils;

public class TokenFetcher {

  public void requestToken(final String appId, final String param, final String taskId,
                           final String serviceType, final TokenCallback callback) {
    if (callback == null) {
      return;
    }

    String timeStamp = TimeUtils.currentTimeSeconds();
    Random random = new Random();
    // Two five-digit random numbers joined into the "random" query value
    int randNum = 10000 + random.nextInt(89999);
    int randN2 = 10000 + random.nextInt(89999);
    String randomStr = String.valueOf(randNum) + String.valueOf(randN2);
    // The TreeMap keeps the keys sorted, so the signed order is fixed as appId, param,
    // serviceType, systemType, taskId, timeStamp.
    TreeMap<String,String> parametersMap = new TreeMap<>();
    parametersMap.put("appId", appId);
    parametersMap.put("systemType", "2");
    parametersMap.put("timeStamp", timeStamp);
    parametersMap.put("serviceType", serviceType);
    parametersMap.put("taskId", taskId);
    parametersMap.put("param", param);
    String sign = SignUtils.sign(parametersMap, appId, "utf-8");

    String url = TelriVioManager.url("https://nvs.im.tencent.cn/v5/rapidauth/querytoken?sdkappid=" + appId + "&random=" + randomStr);
    JSONObject requestJson = new JSONObject();
    try {
      requestJson.put("appId", appId);
      // Here systemType is the number 2, while the signed map holds the string "2".
      requestJson.put("systemType", 2);
      requestJson.put("timeStamp", timeStamp);
      requestJson.put("serviceType", serviceType);
      requestJson.put("taskId", taskId);
      requestJson.put("param", param);
      requestJson.put("sign", sign);
    } catch (JSONException e) {
      // If the body cannot be filled, the failure is only printed and the request is still sent.
      e.printStackTrace();
    }

    JsonPostRequest request = new JsonPostRequest(url, requestJson,
            new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject jsonObject) {
                int status;
                String msg;
                if (jsonObject == null) {
                  status = 55556;
                  msg = "token换取token返回的json为null";
                  callback.onError(JsonUtils.buildJsonMessage(status, msg));
                  return;
                }

                // optInt returns 0 when status is missing, so a reply without a status counts as
                // success. In that case, token is an empty string if it is also absent.
                status = jsonObject.optInt("status");
                msg = jsonObject.optString("msg");
                String token = jsonObject.optString("token");
                if (status == 0) {
                  callback.onSuccess(token);
                } else {
                  callback.onError(JsonUtils.buildJsonMessage(status, msg));
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                NetworkResponse e = error.networkResponse;
                // No network response means no HTTP reply at all, so a fixed code and message are
                // reported.
                if (e == null) {
                  callback.onError(JsonUtils.buildJsonMessage(81010, "无网络，token换取失败，请打开网络，并稍后进行登录"));
                  return;
                }

                byte[] b = e.data;
                // The error body is decoded with the platform default charset, not the charset
                // parsed for successful replies.
                String tokenErrStr = new String(b);
                try {
                  JSONObject jo = new JSONObject(tokenErrStr);
                  int status = jo.optInt("status");
                  String msg = jo.optString("msg");
                  callback.onError(JsonUtils.buildJsonMessage(status, msg));
                } catch (JSONException ex) {
                  ex.printStackTrace();
                  // When the error body is not JSON, the HTTP status code and the raw body text
                  // are reported instead.
                  callback.onError(JsonUtils.buildJsonMessage(e.statusCode, tokenErrStr));
                }
              }
            });
    // Sets a 10000 ms timeout with one retry. Because the backoff multiplier is 1.0, the retry
    // also waits 10000 ms.
    request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
    TelriVioManager.getInstance().getRequestQueue().add(request);
  }
}
