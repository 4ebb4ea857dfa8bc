package com.welvaren.sdk.douyin;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

/**
 * Base of the Douyin entry activity: Douyin's sign-in and share responses, under its own extras,
 * go on as the WeChat ones do.
 */
public class DYEventHandlerActivity extends WXEventHandlerActivity {
    {
        typeKey = "_bytedance_params_type";
        errCodeKey = "_bytedance_params_error_code";
        errStrKey = "_bytedance_params_error_msg";
        authCodeKey = "_bytedance_params_authcode";
        authType = 2;
    }
}
