/*
 * Empty subclass that takes all of its behaviour from WXPayEventHandlerActivity.
 */
package com.fx.tonghs.wxapi;

import com.welvaren.sdk.wxapi.WXPayEventHandlerActivity;

public class WXPayEntryActivity extends WXPayEventHandlerActivity {
}
