package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import dispatch.CallbackDispatcher;

/**
 * Base of the WeChat entry activity. WeChat comes back here with its response in the intent's
 * extras; the result goes on through CallbackDispatcher (sign-in 110/111/112, share 501/502/503)
 * and the page closes.
 */
public class WXEventHandlerActivity extends Activity {
    /** Extras of the response: command type, error code (0 done, -2 the user cancelled), error text, sign-in code. */
    protected String typeKey = "_wxapi_command_type";
    protected String errCodeKey = "_wxapi_baseresp_errcode";
    protected String errStrKey = "_wxapi_baseresp_errstr";
    protected String authCodeKey = "_wxapi_sendauth_resp_token";
    /** Command type of a sign-in response; any other type is a share. */
    protected int authType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResponse(getIntent());
        finish();
    }

    private void handleResponse(Intent intent) {
        if (intent == null || !intent.hasExtra(errCodeKey)) return;
        onResponse(intent.getIntExtra(typeKey, 0), intent.getIntExtra(errCodeKey, 0),
                intent.getStringExtra(errStrKey), intent.getStringExtra(authCodeKey));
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
