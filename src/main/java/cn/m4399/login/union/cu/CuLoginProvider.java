/*
 * Wires CuAuthSession, CuLoginActivity and a TokenExchanger into one carrier login flow. preLogin
 * checks the keys, initialises the SDK and starts a prefetch. startLogin makes sure a valid
 * prefetch exists, then stores the UI model and a LoginResultCallback in fields that
 * CuLoginActivity reads back when it opens. When the activity reports, the callback runs on the UI
 * thread, stores the returned token, sends a signed exchange to apiUrl, and clears both the
 * session result and the callback. setAppId sends a separate exchange that reuses apiUrl and
 * accessToken from an earlier login.
 */
package cn.m4399.login.union.cu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.LoginErrorCodes;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.SignatureUtil;
import cn.m4399.login.union.main.TokenExchanger;
import cn.m4399.login.union.main.UnionLoginManager;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.ChainedMap;

import cmcc.login.AuthCallback;
import cmcc.login.CmAuthApi;
import cmcc.login.Logger;
import cmcc.login.PackageUtils;
import cmcc.login.ResHelper;
import cmcc.login.SdkManager;

import com.sdk.base.module.manager.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class CuLoginProvider implements CmAuthApi {

    /**
     * Copied from ClientConfig in preLogin; when true, the login exchange carries
     * action=confirm_login.
     */
    boolean newerCheckEnabled;
    final CuAuthSession preLoginSession;
    final TokenExchanger apiClient;
    /**
     * Assigned only in startLogin after a successful ensurePreLogin, and null before that.
     */
    String apiUrl;
    /**
     * This is the token CuLoginActivity hands back, stored on the UI thread and signed into each
     * exchange built by buildLoginParams.
     */
    String accessToken;
    /**
     * Set in startLoginActivity and set back to null by UiResultRunnable once a result has been
     * handled.
     */
    AuthCallback<String> activityCallback;
    LoginUiModel uiModel;
    private final String productId;
    private final String serviceName;
    /**
     * ensurePreLogin refuses to run until initSdk has set this.
     */
    private boolean sdkInitialized;

    /**
     * cvt is what getServiceType returns. service is part of every signed request.
     */
    public CuLoginProvider(String cvt, String service) {
        productId = cvt;
        serviceName = service;
        preLoginSession = new CuAuthSession();
        apiClient = new TokenExchanger("unicom", "2.8.4", "unicom");
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    AuthCallback<String> getActivityCallback() {
        return activityCallback;
    }

    LoginUiModel getUiModel() {
        return uiModel;
    }

    @Override
    public String getServiceType() {
        return productId;
    }

    @Override
    public void preLogin(final ClientConfig cmSettings, final OnResultListener preCallback) {
        final String key = cmSettings.cuKey();

        // Both the key and the public key are required. When either is empty, the listener gets
        // 180 with the config-missing message and nothing else runs.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(cmSettings.cuPublicKey())) {
            preCallback.onResult(180L, ResHelper.getString(R.string.m4399_login_error_config_miss));
            return;
        }

        initSdk(cmSettings);

        newerCheckEnabled = cmSettings.enableNewerCheck(productId);
        // The session keeps the key, the service name and the flag for its own later re-requests.
        preLoginSession.preLogin(key, serviceName, newerCheckEnabled, preCallback);

        // The exchanger's uid is set to the same app key used for the prefetch.
        apiClient.setUid(key);
    }

    private void initSdk(ClientConfig cmSettings) {
        // The SDK's cache is turned off before init, and sdkInitialized is set right after the
        // init call.
        SDKManager.setUseCache(false);
        SDKManager.init(SdkManager.getAppContext(), cmSettings.cuKey(), cmSettings.cuPublicKey());
        sdkInitialized = true;
        Logger.info("====== 1.2 Init 3rd service: %s, %s ", getServiceType(), isSdkInitialized());
    }

    @Override
    public void ensurePreLogin(final OnResultListener listener) {
        // Returns ERROR_NOT_INIT until initSdk has run, either from preLogin or from startLogin.
        if (isSdkInitialized()) {
            preLoginSession.ensurePreLogin(new AuthCallback<CuPreLoginResult>() {
                @Override
                public void onResult(AlResult<CuPreLoginResult> result) {
                    listener.onResult(result.code(), result.message());
                }
            });
        } else {
            listener.onResult(LoginErrorCodes.ERROR_NOT_INIT,
                    ResHelper.getString(R.string.m4399_login_error_not_init));
        }
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginSession.buildPreLoginStatus();
    }

    @Override
    public void startLogin(final Activity activity, final ClientConfig config,
                           final LoginUiModel uiModel, final OnLoginFinishedListener loginListener,
                           final AccountNegotiation negotiation) {
        // startLogin initialises the SDK itself when needed. The session's appKey and service,
        // however, come only from a prior preLogin.
        if (!sdkInitialized) {
            initSdk(config);
            Logger.info("====== 3.1 Login-Cu: 3rd service OK: %s", sdkInitialized);
        }

        final LoginUiModel selectedModel = uiModel;

        preLoginSession.ensurePreLogin(new AuthCallback<CuPreLoginResult>() {
            @Override
            public void onResult(AlResult<CuPreLoginResult> result) {
                if (result.success()) {
                    apiUrl = ClientConfig.cuApi();
                    startLoginActivity(activity, selectedModel, negotiation);
                } else {
                    // A failed prefetch ends the login here, and the activity is never opened.
                    UnionLoginManager.notifyLoginFinished(loginListener, result.code(),
                            result.message());
                }
            }
        });
    }

    private void startLoginActivity(Activity context, LoginUiModel uiModel,
                                    AccountNegotiation negotiation) {
        // 1、如果未指定 UI 配置，则使用缺省配置。
        this.uiModel = (uiModel != null) ? uiModel : new LoginUiModel();

        // 2、设置登录回调
        OnLoginFinishedListener loginListener = UnionLoginManager.getInstance().getListener();
        // This replaces any earlier callback. CuLoginActivity reads this field in readIntent, so
        // it must be set before startActivity.
        activityCallback = new LoginResultCallback(this, context, loginListener, negotiation);

        // 3、启动授权 Activity。
        Logger.logLong("====== 3.2 Login-Cu start activity...");
        MNC.showP3rdAndMNC(R.string.m4399_login_3rd_uc);

        Intent intent = new Intent(context, CuLoginActivity.class);
        intent.putExtra(CuLoginActivity.KEY_DESENSITISED_PHONE_NO, preLoginSession.getDesensitisedPhone());
        // The activity returns this token unchanged on success, and it then becomes accessToken.
        intent.putExtra(CuLoginActivity.KEY_DESENSITISED_ACCESS_CODE, preLoginSession.getAccessToken());
        context.startActivity(intent);
        context.overridePendingTransition(this.uiModel.startEnterAnimation(),
                this.uiModel.startExitAnimation());
    }

    @Override
    public void setAppId(String appId) {
        // The appId becomes the signed username, and apiUrl and accessToken are left over from the
        // last login.
        String url = apiUrl;
        apiClient.exchangeTokenSingle(url,
                buildLoginParams(appId, new HashMap<String, String>()),
                UnionLoginManager.getInstance().getListener());
    }

    /**
     * Fills and returns the caller's map. The five signed values go into the body and into
     * SignatureUtil.sign in the same order; for the login exchange, the username is empty.
     */
    private Map<String, String> buildLoginParams(String uid, Map<String, String> params) {
        params.put("accessToken", accessToken);
        String clientId = UnionLoginManager.getInstance().getClientId();
        params.put("clientId", clientId);
        String packageName = PackageUtils.getPackageName();
        params.put("packageName", packageName);
        params.put("service", serviceName);
        params.put("username", uid);
        params.put("sign", SignatureUtil.sign(accessToken, clientId, packageName, serviceName, uid));
        return params;
    }

    /**
     * Turns CuLoginActivity's result into a token exchange or a finished-login notice on the
     * starting Activity's thread.
     */
    class LoginResultCallback implements AuthCallback<String> {
        final CuLoginProvider provider;
        final Activity activity;
        final OnLoginFinishedListener listener;
        final AccountNegotiation negotiation;

        LoginResultCallback(CuLoginProvider provider, Activity activity,
                            OnLoginFinishedListener listener, AccountNegotiation negotiation) {
            this.provider = provider;
            this.activity = activity;
            this.listener = listener;
            this.negotiation = negotiation;
        }

        @Override
        public void onResult(AlResult<String> result) {
            Logger.info("====== 3.3 Login-Cu callback: %s", result.success());
            Logger.debug("****** 3.3 Login-Cu callback: %s", result);

            // All handling moves to the UI thread of the Activity that started the login.
            activity.runOnUiThread(new UiResultRunnable(this, result));
        }

        class UiResultRunnable implements Runnable {
            final LoginResultCallback callback;
            final AlResult<String> result;

            UiResultRunnable(LoginResultCallback callback, AlResult<String> result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void run() {
                // Parameters are added in order: confirm_login, then the model's extra args, then
                // buildLoginParams. Because buildLoginParams writes last, an extra arg that uses a
                // signed key is overwritten by the signed value.
                if (result.success()) {
                    callback.provider.accessToken = result.data();
                    ChainedMap<String, String> params = new ChainedMap<>();
                    if (callback.provider.newerCheckEnabled) {
                        params.chain("action", "confirm_login");
                    }
                    params.putAll(callback.provider.uiModel.extraArg());
                    callback.provider.apiClient.exchangeToken(callback.provider.apiUrl,
                            callback.provider.buildLoginParams("", params), callback.listener,
                            callback.negotiation);
                } else {
                    UnionLoginManager.notifyLoginFinished(callback.listener, result.code(),
                            result.message());
                }
                // This runs on both branches. It replaces the used prefetch result and drops the
                // callback, so each login needs a fresh startLogin.
                callback.provider.preLoginSession.resetResult();
                callback.provider.activityCallback = null;
            }
        }
    }
}
