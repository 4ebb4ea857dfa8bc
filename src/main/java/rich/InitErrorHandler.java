package rich;

import common.util.JsonUtils;
import http.HttpResponse;
import net.TextBuilder;
import telrivio.InitCallback;

/**
 * Turns an init request error into one onFailure call.
 */
public class InitErrorHandler implements ApiResponse.ErrorCallback {
    public final InitCallback callback;

    public InitErrorHandler(ConfigStore configStore, InitCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onError(RequestError error) {
        HttpResponse errorDetail = error.response;


        // No detail gives code 81010 with a network hint; otherwise 50004 with the message, and
        // the error and detail strings are appended to that message.
        if (errorDetail == null) {
            this.callback.onFailure(JsonUtils.buildJsonMessage(81010,
                    "初始化接口失败，请打开移动网络，并稍后进行登录"));
        } else {
            this.callback.onFailure(JsonUtils.buildJsonMessage(50004,
                    TextBuilder.begin("初始化接口失败：").append(error.getMessage()).toString()
                    + error.toString() + errorDetail.toString()));
        }
    }

}
