package com.welvaren.sdk.douyin;

import android.content.Intent;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

/**
 * Base of the Douyin entry activity: Douyin's sign-in and share responses, under its own extras,
 * go on as the WeChat ones do.
 */
public class DYEventHandlerActivity extends WXEventHandlerActivity {
    {
        authType = 2;
    }

    @Override
    protected void handleResponse(Intent intent) {
        if (intent == null || !intent.hasExtra("_bytedance_params_error_code")) return;
        onResponse(intent.getIntExtra("_bytedance_params_type", 0), intent.getIntExtra("_bytedance_params_error_code", 0),
                intent.getStringExtra("_bytedance_params_error_msg"), intent.getStringExtra("_bytedance_params_authcode"));
    }
}
