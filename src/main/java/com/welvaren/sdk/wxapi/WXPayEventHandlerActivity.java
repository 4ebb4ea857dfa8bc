package com.welvaren.sdk.wxapi;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import dispatch.CallbackDispatcher;
import social.WxApi;

/**
 * Base of the WeChat pay entry activity: WeChat's SDK reads the pay response, which goes on as
 * 200 paid, 201 cancelled, or 202 failed with its "errorno".
 */
public class WXPayEventHandlerActivity extends WXEventHandlerActivity {

    @Override
    protected void handleResponse(Intent intent) {
        WxApi.handlePayIntent(intent, this::onResponse);
    }

    @Override
    protected void onResponse(int type, int errCode, String errStr, String authCode) {
        if (errCode == 0) {
            CallbackDispatcher.dispatch(200, null);
        } else if (errCode == -2) {
            CallbackDispatcher.dispatch(201, null);
        } else {
            Map<String, Object> error = new HashMap<>();
            error.put("errorno", errCode);
            error.put("msg", errStr);
            CallbackDispatcher.dispatch(202, error);
        }
    }
}
