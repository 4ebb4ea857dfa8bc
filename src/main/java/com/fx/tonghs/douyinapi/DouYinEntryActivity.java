/*
 * Empty subclass that takes all of its behaviour from DYEventHandlerActivity.
 */
package com.fx.tonghs.douyinapi;

import com.welvaren.sdk.douyin.DYEventHandlerActivity;

public class DouYinEntryActivity extends  DYEventHandlerActivity{
}
