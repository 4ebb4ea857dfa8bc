/*
 * Robolectric tests that drive the app through script events sent with app.script and check the
 * answers the app records in JsbBridge.sent. They cover phone login with its init and token
 * requests, quick login and binding, a cancelled third-party login, image sharing, payment, and
 * the entry activities that hand results back. Each test starts an AppRunner, then alternates
 * between three steps: sending an event, opening the activity the app started last with open, and
 * polling with await until an answer or state appears. heard returns the first matching line in
 * sent, so tests clear sent before any step whose answer must be read on its own.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.cocos.lib.JsbBridge;
import com.common.alipay.AlipayActivity;
import com.common.weibo.WeiboShareActivity;
import com.fx.tonghs.douyinapi.DouYinEntryActivity;
import com.fx.tonghs.wxapi.WXEntryActivity;
import com.fx.tonghs.wxapi.WXPayEntryActivity;
import com.global.sdk.ui.GMShare;
import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.phoneauth.PhoneAuthManager;
import app.runtime.GameUpdater;
import app.runtime.UserPrefs;
import rich.AuthPageActivity;
import social.WxApi;
import telrivio.TelriVioManager;

@RunWith(RobolectricTestRunner.class)
public class LoginSharePayTest {
    /**
     * The Robolectric application, used for string resources and for the telephony and
     * package-manager shadows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app with the package signed as given. */
    private AppRunner start(Signature... signatures) throws Exception {
        // The signatures are set before start so the app sees them during startup; start() with no
        // arguments passes an empty array, which is the unsigned case in the first test.
        AppRunner.sign(signatures);
        return new AppRunner().start(true);
    }

    private AppRunner startSigned() throws Exception {
        // A fixed certificate that lets the phone-login init succeed, as the first test's
        // initState of 0 shows.
        return start(new Signature("30820122300d06092a864886f70d0101"));
    }

    private static void await(AppRunner app, BooleanSupplier done) throws Exception {
        // The deadline is 10 s from now. done is checked before each idle round, so a condition
        // that already holds returns without running anything. On timeout the failure message
        // lists everything sent to the script, which shows which answer never came.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            app.idle(10);
            if (System.currentTimeMillis() > end) fail("timed out; the script heard " + JsbBridge.sent);
            Thread.sleep(10);
        }
    }

    /** The activity the app started last, created as the system does. */
    private static <T extends Activity> ActivityController<T> open(AppRunner app, Class<T> type) {
        // The newest recorded intent must name the expected class, otherwise assertEquals fails
        // with both names; building from that intent hands the activity the app's own extras.
        Intent intent = app.started.get(app.started.size() - 1);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        // setup has run create, start and resume; idle(0) lets work posted meanwhile run before
        // the caller inspects the page.
        app.idle(0);
        return page;
    }

    /** The script's answer to an event: "event data", or for nativeSendJS the value under its key. */
    private static Object heard(String event) {
        // Lines are scanned in the order sent and the first match wins. A line "event json" is
        // parsed as a Map. A line "nativeSendJS json" whose key equals event yields its value as
        // it stands, for example "3" for a share answer. Gson turns JSON numbers into Double,
        // hence asserts such as 2.0.
        for (String line : JsbBridge.sent) {
            if (line.startsWith(event + " ")) return new Gson().fromJson(line.substring(event.length() + 1), Map.class);
            if (line.startsWith("nativeSendJS ")) {
                // 13 is the length of "nativeSendJS " with its space.
                Map message = new Gson().fromJson(line.substring(13), Map.class);
                if (event.equals(message.get("key"))) return message.get("value");
            }
        }
        return null;
    }

    private static Object heard(String event, String key) {
        Object answer = heard(event);
        // A String answer is JSON nested inside the value, so it is parsed a second time;
        // otherwise the answer is already a Map.
        return answer instanceof String ? new Gson().fromJson((String) answer, Map.class).get(key) : ((Map) answer).get(key);
    }

    @Test
    public void theStartInitialisesThePhoneLoginWithTheSigningCertificateAndLogsARefusal() throws Exception {
        AppRunner app = startSigned();
        // Init runs after start without blocking it, so the test polls until loginItem is set.
        await(app, () -> TelriVioManager.getInstance().loginItem != null);
        assertEquals(0, TelriVioManager.getInstance().initState);
        assertTrue(TelriVioManager.getInstance().loginItem.appId.startsWith("300"));
        assertTrue(app.main.get().getSharedPreferences("rapid_auth", Context.MODE_PRIVATE).getString("init", "")
                .contains(TelriVioManager.getInstance().loginItem.appSecret));   // the init answer is kept

        // The second start reads the same getInstance() object, so it waits for initState to
        // become -1 rather than for loginItem.
        AppRunner unsigned = start();
        await(unsigned, () -> TelriVioManager.getInstance().initState == -1);
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthSdk").stream().anyMatch(log -> log.msg.contains("50011")));

        TelriVioManager.serverUrl += "/gone";   // the init address answers 404 with a page
        PhoneAuthManager.initSdk(unsigned.main.get());
        await(unsigned, () -> ShadowLog.getLogsForTag("PhoneAuthSdk").stream().anyMatch(log -> log.msg.contains("50004")));
        // The logged message is "onInitFailure" followed by JSON; cutting that prefix by its
        // length leaves JSON whose code parses as 50004.0.
        String failure = ShadowLog.getLogsForTag("PhoneAuthSdk").stream().filter(log -> log.msg.contains("50004"))
                .findFirst().get().msg.substring("onInitFailure".length());
        assertEquals(50004.0, new Gson().fromJson(failure, Map.class).get("code"));
    }

    @Test
    public void phoneLoginHandsTheNumberToTheScriptAndSavesIt() throws Exception {
        AppRunner app = startSigned();
        await(app, () -> TelriVioManager.getInstance().loginItem != null);
        // Type 10 is the phone login, as sns_platform 10 in the later answer shows. With no SIM
        // operator or number set, opening the login page toasts the phone error, and the script
        // hears fail 2.
        app.script("loginwx", "{\"type\":10}");
        open(app, SingleLoginActivity.class);
        assertEquals(context.getString(res.StringRes.login_error_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(2.0, heard("loginFail", "fail"));

        // With an operator and a line number present, the phone path goes on to AuthPageActivity.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613912345678");
        JsbBridge.sent.clear();
        app.script("loginwx", "{\"type\":10}");
        open(app, SingleLoginActivity.class);
        await(app, () -> AuthPageActivity.class.getName().equals(app.lastStarted()));
        // Backing out of the auth page answers loginFail with fail 3.
        open(app, AuthPageActivity.class).get().onBackPressed();
        await(app, () -> heard("loginFail") != null);
        assertEquals(3.0, heard("loginFail", "fail"));

        Thread.sleep(1500);   // pre-logins less than 1.5 s apart are refused
        JsbBridge.sent.clear();
        app.script("loginwx", "{\"type\":10}");
        open(app, SingleLoginActivity.class);
        await(app, () -> AuthPageActivity.class.getName().equals(app.lastStarted()));
        View root = open(app, AuthPageActivity.class).get().getWindow().getDecorView();
        // The box must be ticked before the button is clicked; find skips CheckBox when asked for
        // a Button.
        find(root, CheckBox.class).setChecked(true);
        find(root, Button.class).performClick();
        await(app, () -> heard("loginBack") != null);
        Map user = (Map) heard("loginBack", "userinfo");
        // The +86 prefix is dropped: "+8613912345678" becomes "13912345678", and the nick ends
        // with its last four digits, 5678.
        assertEquals("13912345678", user.get("phone"));
        assertEquals("手机5678", user.get("nick"));
        assertEquals(10.0, user.get("sns_platform"));
        // The login is also saved under user_data, with the number as uid.
        assertEquals("13912345678", UserPrefs.getMap("user_data").get("uid"));
    }

    @Test
    public void phoneLoginFailsWhenTheTokenServerAnswersAnError() throws Exception {
        AppRunner app = startSigned();
        await(app, () -> TelriVioManager.getInstance().loginItem != null);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613912345678");
        app.script("loginwx", "{\"type\":10}");
        open(app, SingleLoginActivity.class);
        await(app, () -> AuthPageActivity.class.getName().equals(app.lastStarted()));
        View root = open(app, AuthPageActivity.class).get().getWindow().getDecorView();
        // The address changes only after the auth page is open, so the init succeeded and only the
        // later token request hits the missing path.
        TelriVioManager.serverUrl += "/gone";   // the token address answers 404 with a page
        find(root, CheckBox.class).setChecked(true);
        find(root, Button.class).performClick();
        await(app, () -> heard("loginFail") != null);
        assertNull(heard("loginBack"));
    }

    @Test
    public void quickLoginUsesTheSavedLoginElseTheGuestOne() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Type 6 with no saved login answers with the openid as sent and the device's
        // GM_USER_UNIQUE_ID as sns_account, and saves nothing.
        app.script("quicklogin", "{\"type\":6,\"openid\":\"o1\"}");
        open(app, SingleLoginActivity.class);
        Map quick = (Map) heard("quickLoginBack");
        String device = (String) ((Map) quick.get("userinfo")).get("sns_account");
        assertEquals("o1", quick.get("openid"));
        assertEquals(UserPrefs.getString("GM_USER_UNIQUE_ID"), device);
        assertNull(UserPrefs.getMap("user_data"));

        // With a saved phone login, quick login answers its uid as the account, and getLoginInfo
        // returns its stored info.
        UserPrefs.putString("user_data", "{\"uid\":\"13800001234\",\"logintype\":10,\"info\":{\"nick\":\"手机1234\",\"phone\":\"13800001234\"}}");
        JsbBridge.sent.clear();
        app.script("quicklogin", "{\"type\":10,\"openid\":\"o2\"}");
        assertEquals("13800001234", ((Map) heard("quickLoginBack", "userinfo")).get("sns_account"));
        app.script("getLoginInfo", "10");
        assertEquals("手机1234", ((Map) heard("getLoginInfo", "userinfo")).get("nick"));
        // logout removes the saved login.
        app.script("logout", "");
        assertNull(UserPrefs.getMap("user_data"));

        // loginBind answers with the platform it was asked for.
        app.script("loginBind", "{\"type\":6}");
        open(app, SingleLoginActivity.class);
        assertEquals(6.0, ((Map) heard("loginBind", "userinfo")).get("sns_platform"));

        JsbBridge.sent.clear();
        // With isGuest 1, an update_openid sent before the login page opens replaces the openid,
        // so the answer carries o4 rather than o3.
        app.script("quicklogin", "{\"type\":6,\"openid\":\"o3\",\"isGuest\":1}");
        app.script("update_openid", "o4");
        open(app, SingleLoginActivity.class);
        assertEquals("o4", heard("quickLoginBack", "openid"));
    }

    @Test
    public void thirdPartyLoginCancelledFailsWith3() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Type 3 cancelled answers both fail and platform as 3.
        app.script("loginwx", "{\"type\":3}");
        ActivityController<SingleLoginActivity> page = open(app, SingleLoginActivity.class);
        assertEquals(3.0, heard("loginFail", "fail"));
        assertEquals(3.0, heard("loginFail", "platform"));

        // on the Huawei channel, the Huawei login's answer may come back with no extras
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "hwei");
        // A result with request code 2001 and an Intent holding no extras must not throw; the test
        // passes if this call returns.
        shadowOf(page.get()).callOnActivityResult(2001, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void sharedImagesAnswerUnderTheActTypeAndTheSavedCopyGoes() throws Exception {
        AppRunner app = new AppRunner().start(true);
        File saved = new File(context.getFilesDir(), "share.jpg");
        // Each platform is sent a base64 field that ends with the path of the saved copy.
        for (int platform : new int[]{6, 60, 7, 8}) {
            JsbBridge.sent.clear();
            app.script("shareImageByBase64", new Gson().toJson(Map.of("platform", platform, "content", "c", "openurl", "u",
                    "base64", "1,1;;-16777216;;0;;" + saved.getPath())));
            // Only platform 8 opens WeiboShareActivity, which finishes at once; the saved copy
            // still exists until that page has run.
            if (platform == 8) {
                assertTrue(saved.exists());
                assertTrue(open(app, WeiboShareActivity.class).get().isFinishing());
            }
            // Every platform gets exactly one answer, "3", and the saved copy is gone afterwards.
            assertEquals(1, JsbBridge.sent.size());
            assertEquals("3", heard("shareImageByBase64"));
            assertFalse(saved.exists());
        }
        File updated = new File(GameUpdater.getGameDir() + "share/pic.jpg");   // the game's updated copy
        updated.getParentFile().mkdirs();
        java.nio.file.Files.write(updated.toPath(), new byte[]{1});
        JsbBridge.sent.clear();
        app.script("shareImageByAsset", "{\"platform\":6,\"content\":\"c\",\"openurl\":\"u\",\"assetsurl\":\"share/pic.jpg\"}");
        assertEquals("3", heard("shareImageByAsset"));
        // Unlike the base64 copy, the game's file stays after the asset share.
        assertTrue(updated.exists());
        JsbBridge.sent.clear();
        // shareImageByUrl and shareMessage here produce no answer and start no activity.
        int before = app.started.size();
        app.script("shareImageByUrl", "{\"platform\":6,\"link\":\"l\",\"openurl\":\"u\",\"content\":\"c\"}");
        app.script("shareMessage", "{\"title\":\"t\",\"imgurl\":\"i\"}");
        assertEquals(List.of(), JsbBridge.sent);
        assertEquals(before, app.started.size());
    }

    @Test
    public void payThroughWeChatAndAlipayStaysUnpaid() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Channel 1 with a prepay id answers -1 at once.
        app.script("pay", "{\"productId\":\"p1\",\"channel\":\"1\",\"orderinfo\":{\"prepayid\":\"w1\"}}");
        assertEquals(-1.0, heard("pay"));
        JsbBridge.sent.clear();
        // Channel 2 passes the orderinfo string to the started page as the "orderInfo" extra.
        app.script("pay", "{\"productId\":\"p1\",\"channel\":\"2\",\"orderinfo\":\"a1\"}");
        assertEquals("a1", app.started.get(app.started.size() - 1).getStringExtra("orderInfo"));
        Activity alipay = open(app, AlipayActivity.class).get();
        await(app, () -> heard("pay") != null);
        assertEquals(-1.0, heard("pay"));
        // AlipayActivity answers -1 and finishes itself.
        assertTrue(alipay.isFinishing());
        JsbBridge.sent.clear();
        // Neither event is answered.
        app.script("pay_receive_goods", "{\"orderid\":\"a1\"}");
        app.script("getPayPrice", "");
        assertEquals(List.of(), JsbBridge.sent);
    }

    @Test
    public void entryActivitiesHandTheirResultsToTheAppAndClose() throws Exception {
        AppRunner app = new AppRunner().start(true);
        Intent paid = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        // Despite errcode 0 in the extras, the page finishes and the script hears -1.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();   // not from WeChat
        app.idle(0);
        assertTrue(pay.isFinishing());
        assertEquals(-1.0, heard("pay"));
        JsbBridge.sent.clear();
        // After payNext(-1) the same intent first sends a nativeSendJS line with errorno -1, and
        // the pay answer becomes -2.
        WxApi.payNext(-1);
        Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
        app.idle(0);
        assertEquals(-1.0, new Gson().fromJson(JsbBridge.sent.get(0).substring(13), Map.class).get("errorno"));
        assertEquals(-2.0, heard("pay"));

        // A pending shareImageByUrl is answered "1" by WXEntryActivity with command 2 and errcode
        // 0.
        app.script("shareImageByUrl", "{\"platform\":6}");
        Activity share = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0)).setup().get();
        app.idle(0);
        assertTrue(share.isFinishing());
        assertEquals("1", heard("shareImageByUrl"));

        // The auth code from DouYinEntryActivity becomes sns_account in a loginBack answer.
        Activity douyin = Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtra("_bytedance_params_type", 2)
                .putExtra("_bytedance_params_error_code", 0).putExtra("_bytedance_params_authcode", "c1")).setup().get();
        app.idle(0);
        assertTrue(douyin.isFinishing());
        assertEquals("c1", ((Map) heard("loginBack", "userinfo")).get("sns_account"));

        JsbBridge.sent.clear();
        // Type 2 finishes at setup; types 6, 60 and 7 stay open until a pause and resume. Each of
        // the four types sends one answer, hence a size of 4.
        for (int type : new int[]{2, 6, 60, 7}) {
            ActivityController<GMShare> gm = Robolectric.buildActivity(GMShare.class, new Intent()
                    .putExtra("type", type).putExtra("imageUrl", "/no/such.png").putExtra("text", "t")).setup();
            app.idle(0);
            if (type != 2) {
                assertFalse(gm.get().isFinishing());
                gm.pause().resume();
            }
            assertTrue(gm.get().isFinishing());
        }
        assertEquals(4, JsbBridge.sent.size());

        // TranslucentActivity is not finished by setup, only after it is paused and resumed.
        ActivityController<TranslucentActivity> translucent = Robolectric.buildActivity(TranslucentActivity.class).setup();
        assertFalse(translucent.get().isFinishing());
        translucent.pause().resume();
        assertTrue(translucent.get().isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order, returning the first match or null. CheckBox extends
        // Button, so a Button search has to skip it to reach the real button.
        if (type.isInstance(view) && (type != Button.class || !(view instanceof CheckBox))) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
