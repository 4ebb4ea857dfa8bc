package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import dispatch.CallbackDispatcher;
import social.WxApi;

/**
 * Base of the WeChat entry activity. WeChat comes back here with its response, which WeChat's SDK
 * reads; the result goes on through CallbackDispatcher (sign-in 110/111/112, share 501/502/503)
 * and the page closes.
 */
public class WXEventHandlerActivity extends Activity {
    /** Command type of a sign-in response; any other type is a share. */
    protected int authType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResponse(getIntent());
        finish();
    }

    protected void handleResponse(Intent intent) {
        WxApi.handleIntent(intent, this::onResponse);
    }

    protected void onResponse(int type, int errCode, String errStr, String authCode) {
        if (type != authType) {
            CallbackDispatcher.dispatch(errCode == 0 ? 501 : errCode == -2 ? 503 : 502, errStr);
        } else if (errCode == 0) {
            Map<String, Object> info = new HashMap<>();
            info.put("code", authCode);
            Map<String, Object> login = new HashMap<>();
            login.put("uid", authCode);
            login.put("info", info);
            CallbackDispatcher.dispatch(110, login);
        } else {
            CallbackDispatcher.dispatch(errCode == -2 ? 111 : 112, errStr);
        }
    }
}
