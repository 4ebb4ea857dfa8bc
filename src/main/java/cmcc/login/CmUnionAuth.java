/*
 * Runs carrier one-key login through GenAuthnHelper and turns the resulting token into an account
 * through TokenExchanger. preLogin checks the client config, creates the helper and starts
 * pre-login in CmPreLoginManager; startLogin waits for a pre-login result, opens the SDK auth
 * page, styles it through activity lifecycle callbacks and handles the token callback. State
 * passes between calls in authHelper (set by preLogin), apiUrl (set by startLogin) and tokenInfo
 * (set on token success), so preLogin must come first and setAppId needs an earlier successful
 * login.
 */
package cmcc.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.SignatureUtil;
import cn.m4399.login.union.main.TokenExchanger;
import cn.m4399.login.union.main.UnionLoginManager;
import cn.m4399.login.union.support.AlResult;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CmUnionAuth implements CmAuthApi {
    private final String serviceName;
    private final String serviceType;
    private final CmPreLoginManager preLoginManager;
    private final TokenExchanger tokenExchanger;
    /**
     * Assigned only in preLogin, and used by startAuthPage and the theming callbacks.
     */
    private GenAuthnHelper authHelper;
    /**
     * Set only when a token callback succeeds; buildParams reads its token on both exchange paths.
     */
    private CmLoginStatus tokenInfo;
    private String apiUrl;

    /**
     * Quick login api backed by the cmcc sdk.
     */
    public CmUnionAuth(String serviceType, String serviceName) {
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.preLoginManager = new CmPreLoginManager();
        this.tokenExchanger = new TokenExchanger("cmcc", "5.9.3", serviceType);
    }

    static GenAuthnHelper createAuthHelper() {
        return GenAuthnHelper.getInstance(SdkManager.getAppContext());
    }

    @Override
    public String getServiceType() {
        return serviceType;
    }

    @Override
    public void preLogin(ClientConfig config, OnResultListener listener) {
        // A missing cmId or cmKey ends with code 180 and the config-missing message, before any
        // helper is created or pre-login started.
        if (TextUtils.isEmpty(config.cmId()) || TextUtils.isEmpty(config.cmKey())) {
            listener.onResult(180, ResHelper.getString(R.string.m4399_login_error_config_miss));
            return;
        }
        Logger.debug("****** 0 CmUnion version: %s", "quick_login_android_5.9.3");
        authHelper = createAuthHelper();
        preLoginManager.preLogin(serviceName, config, listener);
        tokenExchanger.setUid(config.cmId());
    }

    @Override
    public void ensurePreLogin(OnResultListener listener) {
        preLoginManager.fetchPreLogin(new AuthCallback<CmPreLoginResult>() {
            @Override
            public void onResult(AlResult<CmPreLoginResult> result) {
                // Only code and message are forwarded; the pre-login result itself stays inside
                // preLoginManager.
                listener.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginManager.getPreLoginStatus();
    }

    @Override
    public void startLogin(final Activity activity, final ClientConfig config, final LoginUiModel model, final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        // Login goes on only once the pre-login manager yields a successful result; otherwise its
        // code and message go to the caller's listener and no auth page opens.
        preLoginManager.fetchPreLogin(new AuthCallback<CmPreLoginResult>() {
            @Override
            public void onResult(AlResult<CmPreLoginResult> result) {
                if (result.success()) {
                    // apiUrl is stored here and read later by exchangeToken and setAppId.
                    apiUrl = config.cmApi();
                    startAuthPage(activity, config.cmId(), config.cmKey(), model, negotiation);
                } else {
                    UnionLoginManager.notifyLoginFinished(listener, result.code(), result.message());
                }
            }
        });
    }

    /**
     * Listens for the page start, installs theming, then asks the SDK for a token. Results go to
     * the listener held by UnionLoginManager, read once on entry, not to the listener given to
     * startLogin.
     */
    private void startAuthPage(final Activity activity, final String appId, final String appKey, final LoginUiModel model, final AccountNegotiation negotiation) {

        final OnLoginFinishedListener listener = UnionLoginManager.getInstance().getListener();

        authHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject resultJson) {
                Logger.info("====== 3.3 CmUnion activity start result: %s(%s)", resultCode, "200087");
                // 启动授权页页面结果回调
                if (!resultCode.equals("200087")) {
                    UnionLoginManager.notifyLoginFinished(listener, Integer.parseInt(resultCode), String.valueOf(resultJson));
                }
            }
        });

        Logger.logLong("====== 3.2 CmUnion use 3rd service...");

        MNC.showP3rdAndMNC(R.string.m4399_login_3rd_cm);

        // Registered before loginAuth, so the callbacks are in place for any activity it starts.
        registerExtendView(activity, model);

        authHelper.loginAuth(appId, appKey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int rCode, JSONObject resultJson) {
                // 一键登录回调结果
                CmLoginStatus result = CmLoginStatus.parse(resultJson);

                Logger.info("====== 3.3 CmUnion callback: %s", result.isSuccess());
                Logger.debug("****** 3.3 CmUnion callback: %s, %s", rCode, result.desc);

                // tokenInfo must be stored before exchangeToken, because buildParams reads it.
                // extraArg is copied into a new HashMap so the signing fields buildParams adds
                // stay out of the model's own map; extra keys with the same names are overwritten,
                // and username is empty on this path.
                if (result.isSuccess()) {
                    tokenInfo = result;
                    authHelper.quitAuthActivity();

                    tokenExchanger.exchangeToken(apiUrl, buildParams("", new HashMap<>(model.extraArg())), listener, negotiation);
                } else {
                    // 80200 and 80201 are the codes bound to the back and other-login-way views
                    // below, and 80200 also comes from a raw 200020. User exits and fallback codes
                    // close the page, while other failures do not call quitAuthActivity; every
                    // failure except a user exit is reported, and every failure reaches the
                    // listener.
                    final boolean isUserExit = result.resultCode == 80200 || result.resultCode == 80201;

                    if (isUserExit || result.isFallbackCode()) {
                        // close the auth activity
                        authHelper.quitAuthActivity();
                    }

                    if (!isUserExit) {
                        CmUnionAuth.this.reportFailure(result.resultCode, result, appId);
                    }

                    UnionLoginManager.notifyLoginFinished(listener, result.resultCode, result.desc);
                }

                preLoginManager.resetToken();
            }
        }, 110);
    }

    /**
     * Styles the SDK's auth activity from outside by hooking application-wide lifecycle callbacks,
     * because that activity is not created by this code.
     */
    private void registerExtendView(final Activity activity, final LoginUiModel model) {
        Logger.warn("==== registerExtendView  ====");

        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            private boolean isAuthActivity(Activity activity) {
                return activity.getClass().getName().equals("com.cmic.gen.sdk.view.GenLoginAuthActivity");
            }

            private void applyTheme(Activity activity) {

                // Each matching event builds a fresh CmUiDelegate, applies it to the activity,
                // rebinds the two exit views and hands a new theme config to authHelper.
                if (isAuthActivity(activity)) {

                    AuthThemeProvider delegate = new CmUiDelegate(model);
                    delegate.applyTheme(activity, model);
                    GenAuthThemeConfig.Builder builder = delegate.buildThemeBuilder(activity, model);

                    // nav back
                    bindAction(activity, R.id.ct_account_nav_return, 80200,
                            R.string.unicom_message_80200);
                    // other way to login
                    bindAction(activity, R.id.ct_account_other_login_way, 80201,
                            R.string.unicom_message_80201);

                    authHelper.setAuthThemeConfig(builder.build());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.warn("++++ onActivityCreated  ++++");
                applyTheme(activity);
            }

            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // The platform calls onActivityPreCreated only from Android 10 (API 29), so on
                // older versions the first attempt happens in onActivityCreated.
                Logger.warn("---- onActivityPreCreated  ----");
                applyTheme(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.warn("++++ onActivityResumed  ++++");
                applyTheme(activity);
            }

            // Returns quietly when the view is not found, which can happen in the earlier
            // callbacks before the layout exists; the callbacks then stay registered and a later
            // event retries. Once a view is found, this callback object unregisters itself.
            private void bindAction(final Activity target, int resId, final int code, final int tipRes) {
                final View view = target.findViewById(resId);
                if (view == null) {
                    return;
                }

                view.setClickable(true);
                view.setFocusable(true);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnionLoginManager.notifyLoginFinished(UnionLoginManager.getInstance().getListener(),
                                code, ResHelper.getString(tipRes));
                        target.finish();
                    }
                });

                target.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

        });
    }

    /**
     * The failure report carries subject 3rd_login, the code, and the whole CmLoginStatus as data,
     * which ReportBuilder turns into text through toString.
     */
    private void reportFailure(int code, CmLoginStatus result, String appId) {
        ReportBuilder report = new ReportBuilder()
                .setSubject("3rd_login")
                .setResult(new AlResult<>(code, false, "cm union login failure", result))
                .setP3rdInfo("cmcc", "5.9.3", MNC.value(), appId);

        ReportRequest.reportErrors(report.build());
    }

    /**
     * Exchanges the stored token again with appId as username; it relies on the apiUrl and
     * tokenInfo left by an earlier successful startLogin.
     */
    @Override
    public void setAppId(String appId) {
        tokenExchanger.exchangeTokenSingle(apiUrl, buildParams(appId, new HashMap<String, String>()),
                UnionLoginManager.getInstance().getListener());
    }

    /**
     * Writes accessToken, clientId, packageName, service, username and sign into the container,
     * replacing any entries already under those names, and returns the same map; the signature
     * covers token, client id, package name, service name and appId in that order.
     */
    private Map<String, String> buildParams(String appId, Map<String, String> container) {
        container.put("accessToken", tokenInfo.token);
        final String clientId = UnionLoginManager.getInstance().getClientId();
        container.put("clientId", clientId);
        final String packageName = PackageUtils.getPackageName();
        container.put("packageName", packageName);
        container.put("service", serviceName);
        container.put("username", appId);
        String sign = SignatureUtil.sign(tokenInfo.token, clientId, packageName, serviceName, appId);
        container.put("sign", sign);

        return container;
    }

}
