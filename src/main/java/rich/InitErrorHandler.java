package rich;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.util.JsonUtils;
import telrivio.InitCallback;

/**
 * Turns an init request error into one onFailure call.
 */
public class InitErrorHandler implements Response.ErrorListener {
    public final InitCallback callback;

    public InitErrorHandler(ConfigStore configStore, InitCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse errorDetail = error.networkResponse;


        // No detail gives code 81010 with a network hint; otherwise 50004 with the message, and
        // the error and detail strings are appended to that message.
        if (errorDetail == null) {
            this.callback.onFailure(JsonUtils.buildJsonMessage(81010,
                    "初始化接口失败，请打开移动网络，并稍后进行登录"));
        } else {
            this.callback.onFailure(JsonUtils.buildJsonMessage(50004,
                    new StringBuilder("初始化接口失败：").append(error.getMessage()).toString()
                    + error.toString() + errorDetail.toString()));
        }
    }

}
