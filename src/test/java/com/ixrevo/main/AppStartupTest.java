/*
 * Covers the start path AppRunner drives: the consent screen and its links, the splash, the
 * dispatch of script events, the getAppInfo reply, the channel lookup and the notch poll after a
 * rotation. A second AppRunner inside a test acts as the next launch. It resets the process
 * statics, yet keeps what the first launch stored, so consent is not asked again. The notch test
 * sets DeviceInfo.safeInsets by hand and restores it to null at the end.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.lib.JsbBridge;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.GameSdk;
import app.runtime.DeviceInfo;
import app.runtime.JsCallbackRegistry;
import app.runtime.NativeBridge;
import app.runtime.OrientationWatcher;
import callback.JsCallback;
import res.IdRes;
import res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    /**
     * The activity's content root, where the splash is added and removed.
     */
    private static ViewGroup content(AppRunner app) {
        return app.main.get().findViewById(android.R.id.content);
    }

    @Test
    public void firstStartAsksConsentThenStartsTheGameAndTheNextStartGoesStraightIn() throws Exception {
        // With accept false, the consent screen is left unanswered, so it is the last activity
        // started.
        AppRunner app = new AppRunner().start(false);
        assertEquals(PolicyActivity.class.getName(), app.lastStarted());

        // Started intents are only recorded, so the consent page is built here to press its
        // controls.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        TextView text = policy.findViewById(IdRes.content);
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);   // each link's spans: the page's own only, no browser's URL span
        }
        app.idle(0);
        List<String> urls = new ArrayList<>();
        // Starts at 1 to skip the PolicyActivity intent at index 0; every later intent is a web
        // page opened by a link.
        for (int i = 1; i < app.started.size(); i++) {
            assertEquals(com.common.WebDetailActivity.class.getName(), app.started.get(i).getComponent().getClassName());
            urls.add(app.started.get(i).getStringExtra("url"));
        }
        // Compared as a set, so the order of the spans does not matter.
        assertEquals(Set.of(policy.getString(StringRes.url_xieyi), policy.getString(StringRes.url_yinshi),
                policy.getString(StringRes.url_dsf)), new HashSet<>(urls));

        policy.findViewById(IdRes.btn_start).performClick();
        assertTrue(policy.isFinishing());
        int before = content(app).getChildCount();
        // The pause and resume stand for returning from the consent page; the 600 ms idle lets the
        // game start and add the splash as one ImageView on top.
        app.main.pause().resume();
        app.idle(600);
        ViewGroup content = content(app);
        assertTrue("splash shown", content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        assertEquals(before + 1, content.getChildCount());

        // The stored consent lets this launch skip the consent screen, even with accept false.
        AppRunner next = new AppRunner().start(false);
        assertNotEquals(PolicyActivity.class.getName(), next.lastStarted());
        assertNotNull(content(next).getChildAt(content(next).getChildCount() - 1));
    }

    @Test
    public void refusingAsksAgainAndExits() throws Exception {
        new AppRunner().start(false);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // Refusing shows a confirmation dialog; its cancel button ends the process with status 0
        // and finishes the consent page.
        policy.findViewById(IdRes.btn_refush).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(0, AppRunner.exitStatus(() -> ask.findViewById(IdRes.btn_cancel).performClick()));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void scriptEventsReachTheirHandlersAndNativeMessagesReachTheScript() throws Exception {
        AppRunner app = new AppRunner().start(true);
        ViewGroup content = content(app);
        int withSplash = content.getChildCount();
        // An unknown event is dropped without an exception.
        app.script("noSuchEvent", "x");
        app.script("getMemoryWarning", "low");                 // a handler overriding call
        app.script("getSettings", "");                         // removes the splash
        // The splash is removed after a delay, and 400 ms of looper time lets it go, leaving one
        // child fewer.
        app.idle(400);
        assertEquals(withSplash - 1, content.getChildCount());
        app.script("getAppInfo", "{\"getAppInfo\":1}");        // a handler overriding invoke
        assertTrue(JsbBridge.sent.get(JsbBridge.sent.size() - 1).startsWith("getAppInfoBack "));
        List<String> heard = new ArrayList<>();
        // A handler added through a new registry instance still receives the engine's events, so
        // registered handlers are shared, not per instance.
        new JsCallbackRegistry().addHandler("second", new JsCallback() {    // a handler on another registry
            @Override
            public void call(String data) {
                heard.add(data);
            }
        });
        app.script("second", "y");
        assertEquals(List.of("y"), heard);

        JsbBridge.sent.clear();
        NativeBridge.sendToJsWithValue("k", "v");
        NativeBridge.sendToScript("direct", "d");
        // sendToJsWithValue wraps key and value in a nativeSendJS JSON message, while sendToScript
        // sends the event and data joined by one space.
        assertEquals(List.of("nativeSendJS {\"value\":\"v\",\"key\":\"k\"}", "direct d"), JsbBridge.sent);
    }

    @Test
    public void getAppInfoAnswersWithChannelVersionsDeviceAndNetwork() throws Exception {
        AppRunner app = new AppRunner().start(true);
        JsbBridge.sent.clear();
        app.script("getAppInfo", "");
        String line = JsbBridge.sent.get(0);
        assertTrue(line, line.startsWith("getAppInfoBack "));
        // Gson reads JSON numbers into a Map as Double, hence 1.0 and 3.0 below.
        Map info = new Gson().fromJson(line.substring("getAppInfoBack ".length()), Map.class);
        // No channel meta-data is set in this test, so the channel is reported as official.
        assertEquals("official", info.get("channel"));
        Map ext = (Map) info.get("ext");
        assertEquals(1.0, ext.get("versionCode"));
        assertEquals("1.0", ext.get("versionName"));
        assertEquals(3.0, ext.get("netWorkType"));    // a connected mobile network that reports no extra info
        assertTrue(((Map) ext.get("deviceinfo")).containsKey("density"));
        assertEquals(Boolean.TRUE, info.get("useNativeNotch"));
        assertFalse(info.containsKey("notchPadding"));   // no display cutout on this device
    }

    @Test
    public void anEmptyChannelIsNotTakenAsReady() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty channel name.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "");
        new AppRunner().start(true);
        assertNull(GameSdk.getCachedChannel());   // the channel init keeps polling
    }

    @Test
    public void aNewRotationEndsTheNotchPollOfTheLastOne() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Zero insets on both sides: no notch.
        DeviceInfo.safeInsets = new int[]{0, 0};
        try {
            app.script("getAppInfo", "");
            // Reads the rotation listener out of MainActivity's private notchMonitor field.
            OrientationWatcher.RotationListener rotated = ReflectionHelpers.getField(
                    ReflectionHelpers.getField(app.main.get(), "notchMonitor"), "callback");
            rotated.onRotationChanged(1);
            // Rotation 3 follows rotation 1 straight away, so the poll for rotation 1 must stop.
            rotated.onRotationChanged(3);
            JsbBridge.sent.clear();
            DeviceInfo.safeInsets = new int[]{40, 0};   // a notch on the left: rotation 1's padding
            Thread.sleep(300);
            // A left notch, which only rotation 1's poll would report, sends nothing after 300 ms.
            assertEquals(List.of(), JsbBridge.sent);
            DeviceInfo.safeInsets = new int[]{0, 40};   // on the right: rotation 3's
            for (int i = 0; i < 20 && JsbBridge.sent.isEmpty(); i++) Thread.sleep(100);   // the poll's own thread
            assertEquals(1, JsbBridge.sent.size());
            // The right notch is reported once, as an updateAppInfoBack message.
            assertTrue(JsbBridge.sent.get(0).startsWith("updateAppInfoBack "));

            rotated.onRotationChanged(1);   // no notch on the left: the poll gives up after 2 s
            // Waits past the 2 s limit; a left notch appearing afterwards sends nothing.
            Thread.sleep(2300);
            JsbBridge.sent.clear();
            DeviceInfo.safeInsets = new int[]{40, 0};
            Thread.sleep(300);
            assertEquals(List.of(), JsbBridge.sent);
        } finally {
            // Cleared so that later tests do not see these insets.
            DeviceInfo.safeInsets = null;
        }
    }
}
