/*
 * Empty subclass that takes all of its behaviour from WXEventHandlerActivity.
 */
package com.fx.tonghs.wxapi;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

public class WXEntryActivity extends WXEventHandlerActivity {
}
