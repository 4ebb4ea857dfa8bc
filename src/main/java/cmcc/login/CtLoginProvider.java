/*
 * Implements CmAuthApi on top of the CtAuth SDK. preLogin checks the client config, initializes
 * the SDK and starts a pre-login through PreLoginManager. startLogin initializes the SDK if
 * needed, makes sure the pre-login is valid, then opens the SDK auth activity styled by
 * AuthUiConfigFactory. A successful result stores the LoginResult and sends signed parameters to
 * TokenExchanger; failures close the page when appropriate, are reported and reach the login
 * listener. appKey, apiUrl and loginResult are shared between these calls, so setAppId relies on a
 * successful login having happened first.
 */
package cmcc.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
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

import java.util.HashMap;
import java.util.Map;

public class CtLoginProvider implements CmAuthApi {
    private final String serviceType;
    private final String serviceName;
    private final PreLoginManager preLoginManager;
    /**
     * Sends the signed codes to apiUrl to finish the login; preLogin sets its uid to appKey.
     */
    private final TokenExchanger tokenExchanger;

    /**
     * Assigned from config.ctKey() by preLogin, or by startLogin's lazy init; used for SDK init
     * and for reports.
     */
    private String appKey;
    /**
     * Assigned only when startLogin's pre-login check succeeds; setAppId uses whatever value was
     * last stored.
     */
    private String apiUrl;
    /**
     * The last successful auth result; buildSignedParams dereferences it, so setAppId must not run
     * before a login succeeds.
     */
    private LoginResult loginResult;
    /**
     * Set only by initCtSdk and never cleared.
     */
    private boolean initialized;

    public CtLoginProvider(String serviceType, String service) {
        this.serviceType = serviceType;
        serviceName = service;
        preLoginManager = new PreLoginManager();
        tokenExchanger = new TokenExchanger("tianyi", "4.5.9", service);
    }

    @Override
    public String getServiceType() {
        return serviceType;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void preLogin(ClientConfig config, final OnResultListener listener) {
        // If the key, secret or api URL is null or empty, the call fails with code 180 and the SDK
        // stays uninitialized.
        if (TextUtils.isEmpty(config.ctKey())
                || TextUtils.isEmpty(config.ctSecret())
                || TextUtils.isEmpty(config.ctApi())) {
            listener.onResult(180L,
                    ResHelper.getString(R.string.m4399_login_error_config_miss));
            return;
        }

        appKey = config.ctKey();
        // Init early for pre-login
        initCtSdk(config);
        preLoginManager.startPreLogin(appKey, serviceName, listener);
        tokenExchanger.setUid(appKey);
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginManager.getPreLoginStatus();
    }

    @Override
    public void ensurePreLogin(final OnResultListener listener) {
        // Unless preLogin or startLogin has run initCtSdk, this fails with 80103 and makes no SDK
        // call.
        if (!isInitialized()) {
            listener.onResult(80103L, ResHelper.getString(R.string.m4399_login_error_not_init));
            return;
        }

        preLoginManager.ensurePreLogin(new AuthCallback<PreLoginResult>() {
            @Override
            public void onResult(AlResult<PreLoginResult> status) {
                // Only the code and message reach the listener.
                listener.onResult(status.code(), status.message());
            }
        });
    }

    /**
     * appKey must be assigned before this call, because init reads it. Every preLogin call runs
     * init again.
     */
    private void initCtSdk(ClientConfig config) {
        CtAuth.getInstance().init(SdkManager.getAppContext(),
                appKey, config.ctSecret(),
                SdkManager.getOptions().traceLogger);
        initialized = true;
        Logger.info("====== 1.2 Init 3rd service: %s ======", getServiceType() + ", " + isInitialized());
    }

    @Override
    public void startLogin(final Activity activity,
                           final ClientConfig config,
                           final LoginUiModel model,
                           final OnLoginFinishedListener listener,
                           final AccountNegotiation negotiation) {
        if (!initialized) {
            // Lazy init the 3rd service if it has not been initialized yet
            appKey = config.ctKey();
            initCtSdk(config);
            Logger.info("====== 3.1 CtUnion: 3rd service OK: %s", initialized);
        }

        // The page opens only after a valid pre-login; a stale or failed one is requested again
        // first, and if that fails the login ends with its code and message.
        preLoginManager.ensurePreLogin(new AuthCallback<PreLoginResult>() {
            @Override
            public void onResult(AlResult<PreLoginResult> status) {
                if (status.success()) {
                    // Stored here so the token exchange in openAuthPage uses this login's api URL.
                    apiUrl = config.ctApi();
                    openAuthPage(activity, model, negotiation);
                } else {
                    UnionLoginManager.notifyLoginFinished(listener, status.code(), status.message());
                }
            }
        });
    }

    private void openAuthPage(final Activity activity,
        final LoginUiModel model,
        final AccountNegotiation negotiation) {
        // Token exchange and failures go to the listener stored in UnionLoginManager, not to the
        // one passed to startLogin.
        final OnLoginFinishedListener listener = UnionLoginManager.getInstance().getListener();
        // A new factory for each page, so hasOtherLoginWay reflects this model's layout when the
        // result callback reads it.
        final AuthUiConfigFactory uiConfigFactory = new AuthUiConfigFactory(activity.getLayoutInflater());

        Logger.printValue("====== 3.2 CtUnion use 3rd service...");
        MNC.showP3rdAndMNC(R.string.m4399_login_3rd_ct);

        // Register life cycle to add extended views and update privacy state
        registerLifecycleCallbacks(activity, model);
        // The lifecycle callbacks are registered before the auth activity opens, so its first
        // resume is seen.
        CtAuth.getInstance().openAuthActivity(activity,
                uiConfigFactory.createPageConfig(model),
                uiConfigFactory.createViewConfig(model),
                new ResultListener() {
                    @Override
                    public void onResult(String s) {
                        LoginResult r = LoginResult.parse(s);
                        Logger.info("====== 3.3 CtUnion callback: %s", r.isSuccess());
                        Logger.debug("****** 3.3 CtUnion callback: %s", r.getCode());

                        if (r.isSuccess()) {
                            // The page is closed, and loginResult is stored before the exchange
                            // because buildSignedParams reads it.
                            CtAuth.getInstance().finishAuthActivity();
                            loginResult = r;
                            // The model's extra args are copied into a new map, so the added
                            // signed fields never touch the model's own map; the username is empty
                            // here.
                            tokenExchanger.exchangeToken(apiUrl, buildSignedParams("",
                                    new HashMap<>(model.extraArg())),
                                    listener, negotiation);
                        } else {
                            int code = r.getCode();
                            // BY_USER and LOGIN_BY_OTHER always close the page and skip the error
                            // report.
                            boolean byUser = code == LoginResult.BY_USER
                                    || code == LoginResult.LOGIN_BY_OTHER;
                            // Other failures close the page only when there are no extend views
                            // and the layout shows no other-login way. For example, with extend
                            // views present, code 80101 leaves the page open, is reported and
                            // still reaches the listener.
                            if (byUser || (model.noExtendView() && !uiConfigFactory.hasOtherLoginWay)) {
                                CtAuth.getInstance().finishAuthActivity();
                            }

                            if (!byUser) {
                                reportFailure(code, r);
                            }

                            UnionLoginManager.notifyLoginFinished(listener, code, r.getMessage());
                        }

                        // Every result, success or failure, throws away the used pre-login and
                        // requests a new one.
                        preLoginManager.resetPreLogin();
                    }
                });
    }

    /**
     * An application-wide callback watches the SDK auth activity by class name. On each resume it
     * binds the extend views and applies the model's default privacy state until the user's own
     * state is recorded on pause.
     */
    private void registerLifecycleCallbacks(final Activity activity, final LoginUiModel model) {
        // The auth activity belongs to the SDK, so the callbacks match it by class name.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            // Privacy state recorded when the auth page is paused. -1 for uninitialized.
            private int privacyState = -1;

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getClass().getName().equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")) {
                    CheckBox privacyView = activity.findViewById(R.id.ct_auth_privacy_checkbox);
                    if (privacyView != null) {
                        // Record the state so that the default is not applied again.
                        privacyState = privacyView.isChecked() ? 0 : 1;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass().getName().equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")) {
                    // Add extend views
                    ExtendViewBinder.bindExtendViewsToActivity(activity, model.extendViewHolders());

                    // Apply the default privacy state only until a state has been recorded.
                    CheckBox privacyView = activity.findViewById(R.id.ct_auth_privacy_checkbox);
                    if (privacyView != null && privacyState == -1) {
                        privacyView.setChecked(model.privacyChecked());
                    }
                }
            }

            // A destroy caused by a configuration change keeps the callback, because the recreated
            // page is resumed again and still needs the binding.
            @Override
            public void onActivityDestroyed(Activity activity) {
                // This login's page is gone for good: the callback goes with it.
                if (activity.getClass().getName().equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")
                        && !activity.isChangingConfigurations()) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Reports a failed 3rd-party login.
     */
    private void reportFailure(int code, LoginResult r) {
        // The raw LoginResult goes along as the AlResult payload, with the SDK version, MNC and
        // appKey as context.
        ReportRequest.reportErrors(new ReportBuilder()
                .setSubject("3rd_login")
                .setResult(new AlResult<>(code, false, "3rd login failure", r))
                .setP3rdInfo("tianyi", "4.5.9", MNC.value(), appKey)
                .build());
    }

    @Override
    public void setAppId(String uid) {
        // Exchanges the stored codes again, now signed with uid as username, using the apiUrl of
        // the last login and UnionLoginManager's listener.
        tokenExchanger.exchangeTokenSingle(apiUrl, buildSignedParams(uid,
                new HashMap<String, String>()),
                UnionLoginManager.getInstance().getListener());
    }

    /**
     * Keys from params with the same names, for example from extraArg, are overwritten. The sign
     * covers the same six values in a fixed order, so changing a field without changing the array
     * changes the signature.
     */
    private Map<String, String> buildSignedParams(String uid, Map<String, String> params) {
        params.put("accessCode", loginResult.accessCode);
        params.put("authCode", loginResult.authCode);
        String clientId = UnionLoginManager.getInstance().getClientId();
        params.put("clientId", clientId);
        String pkgName = PackageUtils.getPackageName();
        params.put("packageName", pkgName);
        params.put("service", serviceName);
        params.put("username", uid);

        params.put("sign", SignatureUtil.sign(new String[]{
                loginResult.accessCode,
                loginResult.authCode,
                clientId,
                pkgName,
                serviceName,
                uid}));
        return params;
    }
}
