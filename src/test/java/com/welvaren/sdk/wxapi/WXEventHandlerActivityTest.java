package com.welvaren.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.fx.tonghs.douyinapi.DouYinEntryActivity;
import com.fx.tonghs.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dispatch.CallbackDispatcher;

@RunWith(RobolectricTestRunner.class)
public class WXEventHandlerActivityTest {
    private final List<Message> received = new ArrayList<>();

    @Before
    public void listen() {
        CallbackDispatcher.getInstance().setListener(msg -> received.add(Message.obtain(msg)));
    }

    private Activity open(Class<? extends Activity> entry, Intent intent) {
        Activity activity = Robolectric.buildActivity(entry, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void failedWeChatPayReachesTheAppAs202WithItsErrorNumber() {
        Intent intent = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -1);
        Activity activity = open(WXPayEntryActivity.class, intent);
        assertEquals(1, received.size());
        assertEquals(202, received.get(0).what);
        assertEquals(-1, ((Map) received.get(0).obj).get("errorno"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void douyinSignInReachesTheAppAs110WithItsCode() {
        Intent intent = new Intent().putExtra("_bytedance_params_type", 2)
                .putExtra("_bytedance_params_error_code", 0).putExtra("_bytedance_params_authcode", "c1");
        Activity activity = open(DouYinEntryActivity.class, intent);
        assertEquals(110, received.get(0).what);
        assertEquals("c1", ((Map) received.get(0).obj).get("uid"));
        assertTrue(activity.isFinishing());
    }
}
