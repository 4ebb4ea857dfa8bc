/*
 * A static facade that the host activity drives through its lifecycle, routing login, payment,
 * sharing, event reporting and device queries to channel and third-party SDKs. init stores the
 * Application, and onActivityResume does nothing until it has run; bindActivity then records the
 * activity that the login, payment and installed-app methods use. Static state (the current
 * activity, the cached channel, needLogin and resumeAction) is shared across methods. Results go
 * back to the game as numeric codes through CallbackDispatcher, with code 100 marking that a
 * channel value is known.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.common.alipay.AlipayActivity;
import com.common.weibo.WeiboShareActivity;
import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;

import share.ShareManager;
import social.PayClient;
import social.ShareRouter;
import sdk.channel.SdkHelper;
import sdk.channel.ChannelSdk;

import app.runtime.GameConfig;
import app.runtime.NativeBridge;
import app.runtime.ChannelUtils;
import app.runtime.UserPrefs;

import app.ui.BuglyManager;

import apps.AppChecker;
import payment.PayCallback;
import dispatch.CallbackDispatcher;
import messaging.MessageCallback;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public abstract class GameSdk {

    private static final String logTag = "g1.a";
    private static Application application = null;
    /**
     * Set by bindActivity and onActivityResume; the login launchers call startActivity on it, so
     * they need one of those to have run first.
     */
    private static Activity currentActivity;

    /**
     * Set false by launchLoginPage and true by launchLoginActivity, which otherwise build the same
     * intent.
     */
    public static boolean needLogin;

    /**
     * Written only once a channel other than null, empty or the text "null" is seen, either by
     * requestChannelInit or by the handler below.
     */
    private static String cachedChannel;

    /**
     * shutdownExecutors stops whichever of these two is non-null with shutdownNow, which also
     * interrupts running tasks.
     */
    private static ScheduledExecutorService pollExecutor;
    private static ScheduledExecutorService timerExecutor;

    // Polls every 100 ms until the channel value is available
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is acted on; other message codes fall through untouched.
            if (msg.what == 1) {
                String channel = GameConfig.channel;
                if (channel == null || channel.isEmpty() || channel.equals("") || channel.equals("null")) {
                    // A fresh Message is built because the Looper recycles the one being handled
                    // once handleMessage returns.
                    Message newMsg = new Message();
                    newMsg.what = 1;
                    mainHandler.sendMessageDelayed(newMsg, 100);
                } else {
                    // The value is cached before code 100 is sent, so listeners reacting to 100
                    // can already read it through getCachedChannel.
                    cachedChannel = channel;
                    CallbackDispatcher.sendCode(100);
                }
            }
        }
    };

    public static void registerListener(MessageCallback listener) {
        CallbackDispatcher.getInstance().setListener(listener);
    }

    public static void trackEvent(String eventName, String key, String value) {
    }

    /**
     * The Application is stored first so getApplication is non-null before any SDK setup, then the
     * three SDKs are initialised in this order.
     */
    public static void init(Application app) {
        application = app;
        String firstOpen = loadUserData("first_open", app);
        // loadUserData returns "" both for a missing key and for a read failure, so either case
        // writes "1"; once stored, the value is never rewritten here.
        if (firstOpen.isEmpty()) {
            saveUserData("first_open", "1", app);
        }
        SdkHelper.init(app);
        ChannelSdk.initSdk(app);
        BuglyManager.initBugly(app);
    }

    /**
     * The activity is stored before requestChannelInit, which may send code 100 synchronously
     * during this call when GameConfig.channel is already set.
     */
    public static void bindActivity(Activity activity) {
        Log.e(logTag, activity.getLocalClassName());
        currentActivity = activity;
        requestChannelInit();
        // addCallback forwards this empty callback with a null adapter list to
        // addCallbackWithList.
        addCallback(new PayCallback() {
        });
        SdkHelper.getInstance(currentActivity).release();
        ChannelSdk.onActivityCreated(GameSdk.currentActivity);
        BuglyManager.init(currentActivity);
    }

    public static void onActivityPause() {
    }

    /**
     * Picks a login path by priority: ShareManager asking for login opens page type 0, a Huawei
     * channel opens type 20, an enabled channel SDK does nothing here, and otherwise autoLogin
     * checks stored data.
     */
    public static void checkLoginState() {
        if (ShareManager.getInstance().shouldShowLogin()) {
            launchLoginPage(0);
            return;
        }

        boolean isHuawei = ChannelUtils.isHuawei();
        if (isHuawei) {
            launchLoginPage(20);
            return;
        }

        boolean channelEnabled = ChannelSdk.isEnabled();
        if (channelEnabled) return;

        autoLogin(true);
    }

    /**
     * When 1, the next onActivityResume sends result 501 with null data and resets it to 0, so
     * each setting fires once.
     */
    public static int resumeAction = 0;

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityStart() {
        ChannelSdk.onResume();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 101 is sent only while no activity has been bound; with an activity present this
        // does nothing.
        if (currentActivity == null) {
            CallbackDispatcher.sendCode(101);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onActivityResume(Activity activity) {
        // Returns before touching ChannelSdk or replacing the activity if init has not stored an
        // Application.
        if (GameSdk.getApplication() == null) return;
        ChannelSdk.onResume();
        currentActivity = activity;
        Log.d(logTag, "onResume:" + resumeAction);
        if (resumeAction == 1) {
            CallbackDispatcher.sendResult(501, null);
            resumeAction = 0;
        }
    }

    /**
     * Both helpers use the private "userData" preferences file; failures are only printed, never
     * rethrown.
     */
    private static void saveUserData(String key, String value, Context context) {
        try {
            // commit() writes synchronously, so the value is on disk when
            // this returns.
            SharedPreferences sp = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String loadUserData(String key, Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
            return sp.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Timer runs the task on its own background thread 3000 ms later, not on the main thread, and
     * each call creates a new Timer.
     */
    public static void startDelayedInit() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ChannelSdk.prepare();
            }
        }, 3000);
    }

    public static Map getUserData() {
        return UserPrefs.getMap("user_data");
    }

    /**
     * Needs a non-null current activity, which is both the intent's context and the caller of
     * startActivity.
     */
    public static void launchLoginPage(int loginType) {
        needLogin = false;
        Intent intent = new Intent(GameSdk.getCurrentActivity(), SingleLoginActivity.class);
        intent.putExtra("type", loginType);
        GameSdk.getCurrentActivity().startActivity(intent);
    }

    public static void shutdownExecutors() {
        if (pollExecutor != null) {
            pollExecutor.shutdownNow();
        }
        if (timerExecutor != null) {
            timerExecutor.shutdownNow();
        }
    }

    public static void launchLoginActivity(int loginMode) {
        needLogin = true;
        Intent intent = new Intent(GameSdk.getCurrentActivity(), SingleLoginActivity.class);
        intent.putExtra("type", loginMode);
        GameSdk.getCurrentActivity().startActivity(intent);
    }

    public static void setAccount(String userName) {
        ShareManager.setAccount(userName);
    }

    /**
     * Stored data counts as a valid session only if logintype is a Double between 1 and 20
     * inclusive; for example 20.0 sends code 110 with the map and returns, while 0.0 or 21.0 falls
     * through to login page type 6.
     */
    public static void autoLogin(boolean enable) {
        Map userData = UserPrefs.getMap("user_data");
        if (userData != null) {
            try {
                int loginType = ((Double) userData.get("logintype")).intValue();
                if (loginType <= 0 || loginType > 20) {
                } else {
                    CallbackDispatcher.sendResult(110, userData);
                    return;
                }
            } catch (Exception e) {
                // A missing logintype or a value of another type throws inside the try, is logged,
                // and also ends at login page type 6.
                Log.d(GameSdk.logTag, e.toString());
            }
        }
        launchLoginPage(6);
    }

    /**
     * User data is removed before code 115 is sent, so a listener reacting to 115 finds no stored
     * session; a ShareManager logout failure is printed and ignored.
     */
    public static void logout() {
        UserPrefs.remove("user_data");
        CallbackDispatcher.sendCode(115);
        try {
            ShareManager.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrlInCurrent(String url) {
        openUrl(url, currentActivity);
    }

    public static void openUrl(String url, Activity activity) {
        if (activity == null) return;
        if (url == null || url.trim().isEmpty()) return;
        // Any failure while parsing or starting the view intent, including no app handling it, is
        // logged and swallowed.
        try {
            String normalizedUrl = url.trim();
            if (!normalizedUrl.startsWith("http://")
                    && !normalizedUrl.startsWith("https://")
                    && !normalizedUrl.startsWith("file://")
                    && !normalizedUrl.startsWith("content://")) {
                normalizedUrl = "http://" + normalizedUrl;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("openURL", "Exception", e);
        }
    }

    public static void pay(Map map) {
        final String skuID = (String) map.get("productId");
        Log.d(logTag, "支付, skuID +" + skuID);
        // ChannelSdk gets first refusal; when it returns true the map's channel is never read.
        if (ChannelSdk.handlePay(map)) return;
        // The map must carry a channel string because it is compared directly; "1" sends the
        // orderinfo map as JSON to PayClient, "2" hands the orderinfo string to AlipayActivity,
        // and other values do nothing.
        final String channel = (String) map.get("channel");
        if (channel.equals("1")) {
            PayClient payClient = PayClient.getInstance();
            JSONObject orderInfo = new JSONObject(JsonUtil.getMap(map, "orderinfo"));
            Log.d(logTag, "微信支付回调" + new Gson().toJson(orderInfo));
            payClient.pay(orderInfo);
        } else if (channel.equals("2")) {
            AlipayActivity.startPay(currentActivity, JsonUtil.getString(map, "orderinfo"));
        }
    }

    /**
     * Platforms 6 and 60 both go to ShareRouter with modes 1 and 2, 7 goes to ShareManager, 8
     * launches WeiboShareActivity from NativeBridge.activity; other values do nothing, and every
     * exception is silently dropped.
     */
    public static void share(int platform, String imageUrl, String url, String thumbUrl, Map data) {
        try {
            if (platform == 6) {
                ShareRouter.getInstance().share(thumbUrl, imageUrl, 1);
            } else if (platform == 60) {
                JsonUtil.getString(data, "stype");
                ShareRouter.getInstance().share(thumbUrl, imageUrl, 2);
            } else if (platform == 7) {
                // With taptap_close_rep set, the tag and label data are not sent.
                if (GameConfig.tapTapCloseRep) {
                    ShareManager.getInstance().shareSimple(thumbUrl, imageUrl);
                    return;
                }
                // Tag and label fall back to "" when their keys are absent, so ShareManager always
                // receives non-null strings.
                String tagActId = "";
                if (data.containsKey("tag_actid")) {
                    tagActId = JsonUtil.getString(data, "tag_actid");
                }

                String labelId = "";
                if (data.containsKey("labelid")) {
                    labelId = JsonUtil.getString(data, "labelid");
                }

                ShareManager.getInstance().share(thumbUrl, imageUrl, tagActId, labelId, url);
            } else if (platform == 8) {
                WeiboShareActivity.launch(NativeBridge.activity, thumbUrl, imageUrl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * All four fields are required: getString throws when any is missing, so a JSON without
     * roleLevel reports nothing and only logs; a throw from one reporter also skips those after
     * it.
     */
    public static void setRoleInfo(JSONObject jsonObject) {
        try {
            String jid = jsonObject.getString("openid");
            String name = jsonObject.getString("roleName");
            String server = jsonObject.getString("roleServer");
            String level = jsonObject.getString("roleLevel");
            ShareManager.setRoleInfo(jid, name, level, server);
            ChannelSdk.reportAdEvent(jid, name, level, server, jsonObject);
            SdkHelper.trackJsonEvent(jid, server, jsonObject);
            BuglyManager.reportUserInfo(jid, server, jsonObject);
        } catch (Exception e) {
            Log.e(logTag, "error:" + e.toString());
        }
    }

    /**
     * A throw from ShareManager skips SdkHelper, and the exception is discarded.
     */
    public static void reportEventMap(Map map) {
        try {
            String.valueOf(map.get("event_type"));
            ShareManager.reportEvent(map);
            SdkHelper.trackEvent(map);
        } catch (Exception e) {
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getCachedChannel() {
        return cachedChannel;
    }

    public static Application getApplication() {
        return application;
    }

    public static void addCallback(PayCallback callback) {
        addCallbackWithList(callback, null);
    }

    public static void addCallbackWithList(PayCallback callback, List adapters) {
    }

    /**
     * Three cases: a set GameConfig.channel is cached and code 100 sent now; otherwise an earlier
     * cached value sends 100 again; otherwise a what=1 message starts the handler's polling.
     */
    private static void requestChannelInit() {
        if (GameConfig.channel != null && !GameConfig.channel.isEmpty() && !GameConfig.channel.equals("null")) {
            cachedChannel = GameConfig.channel;
            CallbackDispatcher.sendCode(100);
            return;
        }
        String channel = cachedChannel;
        if (channel == null || channel.isEmpty() || channel.equals("") || channel.equals("null")) {
            Message msg = new Message();
            msg.what = 1;
            // With zero delay the first check still runs on a later main-loop pass, never inside
            // this call.
            mainHandler.sendMessageDelayed(msg, 0);
            return;
        }
        CallbackDispatcher.sendCode(100);
    }

    public static List getInstalledList() {
        // Returns a new empty list when no activity is bound; otherwise the eight AppChecker
        // packages are checked in the listed order.
        if (getCurrentActivity() == null) return new ArrayList();
        String[] pkgList = new String[]{
                AppChecker.firstApp,
                AppChecker.thirdApp,
                AppChecker.fifthApp,
                AppChecker.secondApp,
                AppChecker.fourthApp,
                AppChecker.sixthApp,
                AppChecker.seventhApp,
                AppChecker.eighthApp
        };

        return getInstalledListFor(pkgList);
    }

    public static List getInstalledListFor(String[] packages) {
        if (getCurrentActivity() == null) return new ArrayList();
        List installedList = new ArrayList();
        for (int i = 0; i < packages.length; i++) {
            String pkg = packages[i];
            String installedName = AppChecker.getInstalledName(getCurrentActivity(), pkg);
            // Packages whose reported name is empty are left out, so the result holds only names
            // AppChecker returned.
            if (installedName.length() > 0) {
                installedList.add(installedName);
            }
        }
        return installedList;
    }

    /**
     * The first call stores a random UUID string under GM_USER_UNIQUE_ID; later calls return that
     * stored value, so the id stays fixed until the key is cleared.
     */
    public static String getUniqueId() {
        String uuid = UserPrefs.getString("GM_USER_UNIQUE_ID");
        if (uuid.isEmpty()) {
            UUID uniqueId = UUID.randomUUID();
            uuid = uniqueId.toString();
            Log.d(logTag, "first time id is:" + uuid);

            UserPrefs.putString("GM_USER_UNIQUE_ID", uuid);

        }
        return uuid;
    }
}
