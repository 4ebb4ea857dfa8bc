/*
 * Runs a three-step authentication flow on one shared instance. initialize stores the app settings
 * and queues a signed init request. preLogin checks the init result and the device's mobile
 * network before handing off to the lower layer. login goes ahead only after a pre-login has
 * succeeded. The lower layer reports back through the AuthCallback methods, which update
 * preLoginDone and initState and pass events on to the listeners that preLogin and login stored. A
 * login result with code 2 leads to a token request signed with the operator code that preLogin
 * chose, so the calls must come in this order.
 */
package telrivio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import authlistener.InitListener;
import authlistener.LoginListener;
import authlistener.PreLoginListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import network.StatusReporter;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rich.AuthCallbackDelegate;
import rich.AuthSdk;
import rich.AuthSdkManager;
import rich.InitBean;
import rich.InitErrorHandler;
import rich.ConfigStore;
import rich.InitResultHandler;
import rich.JsonPostRequest;
import rich.TokenFetcher;

import util.SignUtils;
import common.util.JsonUtils;
import common.util.LogFileUtils;
import common.util.Logger;
import common.util.PackageSignatureUtils;
import common.util.PreferenceUtils;
import common.util.TimeUtils;

/**
 * Entry point that keeps init, pre-login and login state for one process-wide instance. It relays
 * the lower layer's AuthCallback events to the caller's LoginListener and PreLoginListener.
 * initState is -2 before any init result, -1 after a failed init and 0 after a successful one.
 * preLogin sets it to 2 when a pre-login is dispatched, and onPreLoginSuccess may overwrite it with the
 * state it is given.
 */
public class TelriVioManager implements AuthCallback {
    /**
     * Created lazily by getInstance. Being volatile lets the double-checked locking there publish
     * a fully built object to other threads.
     */
    public static volatile TelriVioManager instance;
    /**
     * Created by initialize. preLogin and login call through its helper, so both need initialize
     * to have run first.
     */
    public AuthCallbackDelegate loginHelper;
    public RequestQueue requestQueue;
    public InitBean initInfo;
    /**
     * Set by the init callback to the last info entry whose serviceType is 2, and passed to both
     * preLogin and login. If no entry matches, it keeps its earlier value, which is null at first.
     */
    public InitBean.InitInfo loginItem;
    public String appId;
    /**
     * Used as the init request timeout after a cast to int, and handed to AuthSdk by initialize.
     */
    public long timeoutMillis;
    public Context context;
    public LoginListener loginListener;
    public PreLoginListener preLoginListener;
    /**
     * The last init failure message, which preLogin replays while initState is -1.
     */
    public String errorMessage;
    /**
     * Set by preLogin from the detected operator, and used by onLoginResult to sign the token
     * request.
     */
    public String operatorType;
    public AuthConfig config;
    public int initState = -2;
    public boolean reportErrors = true;
    /**
     * True from a successful pre-login until the next login result or pre-login failure. login
     * refuses while it is false.
     */
    public boolean preLoginDone = false;
    /**
     * Time of the last accepted preLogin, used for its 1500 ms throttle. It starts at 0, so the
     * first call always passes.
     */
    public long lastCallTime = 0L;
    public long lastFailTime = 0L;
    /**
     * Keeps initSdk from starting a second request while one is pending. Both init callbacks clear
     * it.
     */
    public volatile boolean initInProgress = false;

    /**
     * Where the rapid-auth requests go: null keeps the addresses the code names; a base such as
     * http://127.0.0.1:8080 takes the place of their scheme and host.
     */
    public static volatile String serverUrl;

    public static String url(String address) {
        String base = serverUrl;
        return base == null ? address : base + address.replaceFirst("^https?://[^/]+", "");
    }

    public static TelriVioManager getInstance() {
        if (instance == null) {
            synchronized (TelriVioManager.class) {
                if (instance == null) {
                    instance = new TelriVioManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAuthSuccess(Context context, JSONObject object) {
        this.loginListener.onLoginClickStart(context, object);
    }

    @Override
    public void onCancel() {
        // The field is read once into a local so the null check and the call use the same value,
        // even if releaseLoginSession clears the field in between.
        LoginListener listener = this.loginListener;
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    @Override
    public void onPreload(Context context, JSONObject object) {
        this.loginListener.onCheckboxListenerSet(context, object);
    }

    @Override
    public void onComplete(Context context, JSONObject object) {
        LoginListener listener = this.loginListener;
        if (listener != null) {
            listener.onLoginClickComplete(context, object);
        }
    }

    @Override
    public void onToggle(boolean checked) {
        LoginListener listener = this.loginListener;
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    /**
     * Pre-login failure. Clearing preLoginDone makes login refuse until a new pre-login succeeds.
     * preLoginListener is told only when reportErrors is set, and preLogin must have stored it
     * first.
     */
    @Override
    public void onPreLoginFailure(String message, int code) {
        this.preLoginDone = false;
        if (this.reportErrors) {
            this.preLoginListener.onPreLoginFailure(message);
        }
    }

    /**
     * Login failure. With autoCheckPrivacy on, the session is released after the listener is told,
     * which nulls loginListener so later events for this login are dropped.
     */
    @Override
    public void onFailure(String message, int code) {
        LoginListener listener = this.loginListener;
        if (listener != null) {
            listener.onTokenFailure(message);
            AuthConfig authConfig = this.config;
            if (authConfig != null && authConfig.isAutoCheckPrivacy()) {
                this.releaseLoginSession();
            }
        }
    }

    @Override
    public void onPreLoginSuccess(String message, int state) {
        // Replaces the 2 that preLogin set with the state reported here, so login goes ahead only
        // when the lower layer reports 2.
        this.initState = state;
        this.preLoginDone = true;
        this.preLoginListener.onPreLoginSuccess();
    }

    @Override
    public void onLoginResult(String result, int code) {
        // Every login result clears preLoginDone whatever its code, so each login needs a new
        // pre-login. Only code 2 goes on to request a token.
        this.preLoginDone = false;
        if (2 == code) {
            try {
                // optString gives an empty token when the key is missing. A result that is not
                // JSON throws, and the exception is only printed, so no token request is made and
                // no listener is told.
                String tokenBody = "{'token':'" + new JSONObject(result).optString("token") + "'}";
                String appId = this.appId;
                // Signed with appId and the operatorType left by the most recent preLogin.
                String tokenSign = SignUtils.sign(appId, this.operatorType);
                new TokenFetcher().requestToken(appId, tokenBody, tokenSign, this.operatorType, new StatusReporter(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestQueue getRequestQueue() {
        RequestQueue queue = this.requestQueue;
        // Before initialize sets requestQueue, each call builds a fresh queue that is not stored,
        // and it needs context to be set.
        return queue == null ? Volley.newRequestQueue(this.context.getApplicationContext()) : queue;
    }

    public final void initSdk(final InitListener listener) {
        // A call made while a request is pending returns at once, and its listener is never
        // called.
        if (!this.initInProgress) {
            this.initInProgress = true;
            ConfigStore configStore = new ConfigStore(this.context);
            String appId = this.appId;
            InitCallback initCallback = new InitCallback() {
                @Override
                public void onSuccess(InitBean bean) {
                    TelriVioManager.this.initInfo = bean;
                    TelriVioManager.this.initState = 0;
                    TelriVioManager.this.initInProgress = false;
                    List<InitBean.InitInfo> infoList = TelriVioManager.this.initInfo.info;
                    if (infoList != null) {
                        // Later matches overwrite earlier ones, so the last entry with serviceType
                        // 2 wins.
                        for (InitBean.InitInfo item : infoList) {
                            if (item.serviceType == 2) {
                                TelriVioManager.this.loginItem = item;
                            }
                        }
                        listener.onInitSuccess();
                    } else {
                        // This undoes the 0 set above. errorMessage is not updated on this path,
                        // so preLogin's -1 branch replays the previous message.
                        TelriVioManager.this.initState = -1;
                        listener.onInitFailure("平台初始化失败，initbean为空");
                        Log.e("TelriVio", "平台初始化失败，initbean为空");
                    }
                }

                @Override
                public void onFailure(String message) {
                    TelriVioManager.this.initState = -1;
                    TelriVioManager.this.errorMessage = message;
                    TelriVioManager.this.initInProgress = false;
                    listener.onInitFailure(message);
                    Log.e("TelriVio", "initFailure(String msg)" + message);
                }
            };
            int timeout = (int) this.timeoutMillis;
            Random random = new Random();
            // nextInt(89999) + 10000 gives 10000 to 99998, so the nonce is two five-digit numbers
            // side by side. For example, 12345 and 67890 give 1234567890.
            String nonce = String.valueOf(random.nextInt(89999) + 10000) + String.valueOf(random.nextInt(89999) + 10000);
            String timeStamp = TimeUtils.getTimeStamp();
            String signature = "";
            try {
                signature = PackageSignatureUtils.getSignature(configStore.context);
                // Ending through the failure callback also clears initInProgress, so a later call
                // can try again.
                if (signature == null) {
                    initCallback.onFailure(JsonUtils.buildJsonMessage(50021, "context为空，初始化失败"));
                    return;
                }
            } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String packageName = PackageSignatureUtils.getPackageName(configStore.context);
            // Upper-case the signature and separate every two characters with ':'
            char[] chars = signature.toUpperCase().toCharArray();
            StringBuilder fingerprint = new StringBuilder();
            for (int index = 0; index < chars.length; index++) {
                fingerprint.append(chars[index]);
                // A colon follows each odd index except the last. For example, ab12cd becomes
                // AB:12:CD, and an odd-length abc becomes AB:C.
                if (index != chars.length - 1 && (index & 1) != 0) {
                    fingerprint.append(":");
                }
            }
            String expandParam = packageName + "|" + fingerprint;
            // A TreeMap keeps String keys sorted, so the signed parameters always come in the
            // order appId, expandparam, systemType, timeStamp, whatever order they were put in.
            TreeMap params = new TreeMap<>();
            params.put("appId", appId);
            params.put("expandparam", expandParam);
            params.put("systemType", "2");
            params.put("timeStamp", timeStamp);
            String sign = SignUtils.sign(params, appId, "utf-8");
            JSONObject body = new JSONObject();
            try {
                body.put("appId", appId);
                // The body sends systemType as the number 2, while the signed map above holds the
                // string "2".
                body.put("systemType", 2);
                body.put("timeStamp", timeStamp);
                body.put("expandparam", expandParam);
                body.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing the address through url() lets serverUrl redirect the request. The query
            // carries appId and the nonce.
            JsonPostRequest request = new JsonPostRequest(url("https://nvs.im.tencent.cn/v5/rapidauth/initialize?sdkappid=" + appId + "&random=" + nonce),
                    body, new InitResultHandler(configStore, initCallback), new InitErrorHandler(configStore, initCallback));
            // A retry count of 0 means one attempt, which fails after the given timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0F));
            getInstance().getRequestQueue().add(request);
        }
    }

    public final void initWithoutCallback() {
        // Used by preLogin to start init in the background. The initInProgress guard keeps
        // repeated preLogin calls from stacking requests.
        this.initSdk(new InitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(String message) {
            }
        });
    }

    /**
     * Releases the lower-level session and detaches its listener. Dropping loginListener then turns
     * onCancel, onComplete, onToggle and onFailure into no-ops until the next login.
     */
    public void releaseLoginSession() {
        AuthSdkManager manager = AuthSdkManager.getInstance();
        AuthSdk sdk = manager.sdk;
        if (sdk != null) {
            sdk.release();
            manager.sdk.listener = null;
        }

        this.loginListener = null;
    }

    public String getOperatorType(Context context) {
        // Returns the operatortype string as reported, without the mapping to platform codes that
        // preLogin applies.
        JSONObject networkInfo = AuthSdk.getInstance(context).getNetworkInfo(context);
        String operatorType = networkInfo.optString("operatortype");
        networkInfo.optString("networktype");
        Logger.log("TelriVio", "operatorType：" + operatorType);
        return operatorType;
    }

    public void initialize(Context context, String appId, InitListener listener, Long timeout) {
        // Context, appId and timeout must be stored before initSdk, because initSdk reads them.
        this.context = context;
        this.appId = appId;
        this.timeoutMillis = timeout;
        this.loginHelper = new AuthCallbackDelegate(this);
        // Created before initSdk so the init request goes into this queue, not into a throwaway
        // one from getRequestQueue. The timeout parameter is unboxed on the line that stores it,
        // so it must not be null.
        this.requestQueue = Volley.newRequestQueue(this.context);
        this.initSdk(listener);
        AuthSdk.getInstance(this.context).timeout = timeout;
        VolleyLog.DEBUG = false;
        LogFileUtils.initLogPath(context);
    }

    public void login(Activity activity, LoginListener listener, AuthConfig config) {
        // Storing config and listener before the checks means refusals reach this listener, and
        // later AuthCallback events go to it too.
        this.config = config;
        // Saved on every call, including calls refused below.
        PreferenceUtils.saveLastTime(activity, System.currentTimeMillis());
        this.loginListener = listener;
        String message;
        if (this.preLoginDone) {
            // preLoginDone alone is not enough: initState must also still be 2. Otherwise the
            // listener receives error 50006.
            if (this.initState == 2) {
                this.loginHelper.helper.login(activity, this.loginItem, this.config);
                return;
            }

            message = JsonUtils.buildJsonMessage(50006, "预登录返回的运营商标记错误");
        } else {
            message = JsonUtils.buildJsonMessage(60002, "未预登录，请先预登录");
        }

        listener.onTokenFailure(message);
    }

    public void preLogin(Activity activity, PreLoginListener listener) {
        this.preLoginListener = listener;
        String message = null;
        long now = System.currentTimeMillis();
        // Refused calls do not move lastCallTime. For example, with an accepted call at t=0, a
        // call at 1000 ms is refused and one at 1600 ms passes.
        if (now - this.lastCallTime < 1500L) {
            message = JsonUtils.buildJsonMessage(500012, "预登陆频繁，请稍后再试");
            this.preLoginListener.onPreLoginFailure(message);
        } else {
            this.lastCallTime = now;
            // In the three branches below that handle an unusable init result, init is restarted
            // and the caller still gets an immediate failure, so it has to call preLogin again
            // later.
            if (this.initState == -2) {
                this.initWithoutCallback();
                message = JsonUtils.buildJsonMessage(50001, "预登录，初始化未完成，请稍候");
                this.preLoginListener.onPreLoginFailure(message);
            } else if (this.initState == -1) {
                this.initWithoutCallback();
                this.preLoginListener.onPreLoginFailure(this.errorMessage);
            } else if (this.initInfo == null) {
                this.initWithoutCallback();
                message = JsonUtils.buildJsonMessage(50002, "初始化运营商参数为空");
                this.preLoginListener.onPreLoginFailure(message);
            } else if (this.initInfo.info != null && this.initInfo.info.size() != 0) {
                JSONObject networkInfo = AuthSdk.getInstance(activity).getNetworkInfo(activity);
                String detectedOperator = networkInfo.optString("operatortype");
                String networkType = networkInfo.optString("networktype");
                // Map the detected operator type to the platform's operator code
                if (detectedOperator.equals("1")) {
                    this.operatorType = "2";
                } else if (detectedOperator.equals("2")) {
                    this.operatorType = "3";
                } else if (detectedOperator.equals("3")) {
                    this.operatorType = "1";
                }

                // Stops before dispatch when either value is "0", so initState and reportErrors
                // stay unchanged.
                if ("0".equals(detectedOperator) || networkType.equals("0")) {
                    message = JsonUtils.buildJsonMessage(81010, "预登录失败，不能识别运营商，移动网络未开启");
                    this.preLoginListener.onPreLoginFailure(message);
                } else {
                    // preLogin marks the dispatch here; onPreLoginSuccess later stores the reported state.
                    this.initState = 2;
                    // Turns failure reporting on, so onPreLoginFailure forwards this dispatch's
                    // outcome to the listener stored above.
                    this.reportErrors = true;
                    this.loginHelper.helper.preLogin(activity, this.loginItem);
                }
            } else {
                this.initWithoutCallback();
                message = JsonUtils.buildJsonMessage(50003, "初始化返回的参数为空");
                this.preLoginListener.onPreLoginFailure(message);
            }
        }

    }
}
