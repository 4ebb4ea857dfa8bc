/*
 * Singleton entry point that initializes the SDK, runs pre-login and starts the login flow. init
 * stores the client, sets up SdkManager and crash handling, then refreshes the client config and
 * selects a login implementation. preLogin loads the config and walks through the p3rd entries
 * until one pre-logs in. startLogin validates its arguments, loads the config, selects an
 * implementation and hands the login to it. These flows share the selector's cached
 * implementation, the stored listener and the config loader, and init must run before preLogin or
 * startLogin, which otherwise report ERROR_NOT_INIT.
 */
package cn.m4399.login.union.main;

import android.app.Activity;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.UserAgent;

import java.util.Locale;

import cmcc.login.ActivityUtils;
import cmcc.login.AuthCallback;
import cmcc.login.CmAuthApi;
import cmcc.login.CrashHandler;
import cmcc.login.DeviceInfo;
import cmcc.login.Hasher;
import cmcc.login.Logger;
import cmcc.login.ResHelper;
import cmcc.login.SdkManager;

public class UnionLoginManager {

    static {
        // Runs once when the class is loaded, so logging is configured before any instance or
        // static method is used.
        SdkManager.configureLogger("login_union", "release");
    }

    /**
     * Fixed for the life of the singleton: the creation time in milliseconds is hashed and
     * upper-cased.
     */
    private final String sessionId = Hasher.hash(String.valueOf(System.currentTimeMillis()))
            .toUpperCase();
    private final ConfigLoader configLoader = new ConfigLoader();
    final LoginImplSelector selector = new LoginImplSelector();
    /**
     * Written only when an implementation is about to take over a login, and cleared through
     * clearListener by notifyLoginFinished; package-visible so the nested handlers can set it.
     */
    OnLoginFinishedListener listener;
    /**
     * Null until init runs; getClientId and getCustomer dereference it, so calling them earlier
     * throws NullPointerException.
     */
    private Client client;

    public static UnionLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startLogin(Activity activity,
                           OnLoginFinishedListener listener,
                           AccountNegotiation negotiation,
                           LoginUiModel uiModel) {
        if (checkLoginArgs(activity, listener, negotiation, uiModel)) {
            configLoader.load(
                    new ConfigResultHandler(this, listener, activity, uiModel, negotiation)
            );
        }
    }

    public String getClientId() {
        return client.id();
    }

    public String getCustomer() {
        return client.customer();
    }

    public synchronized void clearListener() {
        listener = null;
    }

    /**
     * With no selected implementation this returns an ERROR_NOT_INIT status with placeholder
     * values instead of null.
     */
    public PreLoginStatus getPreLoginStatus() {
        return selector.getLoginImpl() != null
                ? selector.getLoginImpl().getPreLoginStatus()
                : new PreLoginStatus(LoginErrorCodes.ERROR_NOT_INIT, "UN", 3, "");
    }

    /**
     * Needs both the stored client and the SDK's application context, so it is false before init.
     */
    public boolean isInitialized() {
        return client != null && SdkManager.getAppContext() != null;
    }

    public CmAuthApi getLoginImpl() {
        return selector.getLoginImpl();
    }

    public OnLoginFinishedListener getListener() {
        return listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    private UnionLoginManager() {
    }

    public void init(Options options, Client client, final OnResultListener listener) {
        this.client = client;

        SdkManager.Options params = new SdkManager.Options(options.appContext())
                .setAppId(client.id())
                .setDebuggable(options.debuggable())
                .addUserAgent(buildUserAgent())
                .setSdkVersion(getSdkVersion())
                .setSdkName("login_union");
        SdkManager.init(params);
        CrashHandler.install();

        Logger.error("====== 1.0 Init SDK: %s, %s, %s", getSdkVersion(), options.debuggable(), client.id());

        configLoader.refresh(new AuthCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> result) {
                Logger.error("====== 1.1 Init SDK: %s", result);
                if (result.success()) {
                    final ClientConfig config = result.data();
                    selector.selectLoginImpl(config, new LoginImplSelector.LoginImplCallback() {
                        @Override
                        public void onLoginImplResult(long canSupport, String errorMsg,
                                                      CmAuthApi loginImpl) {
                            // ignore errorCode, ignore the failed p3rd API
                            if (config.hasNextP3rd()) {
                                listener.onResult(LoginErrorCodes.OK, "success");
                                return;
                            }

                            // The selection result reaches the caller only when no further p3rd
                            // entry remains.
                            listener.onResult(canSupport, errorMsg);
                        }
                    });
                } else {
                    // A failed config refresh skips selection and passes the loader's code and
                    // message straight through.
                    listener.onResult(result.code(), result.message());
                }
            }
        });
    }

    private UserAgent buildUserAgent() {
        // The version has no "-SNAPSHOT" suffix, so replace leaves "2.8.4". The formatted agent
        // reads like "OneKeyLoginSDK/2.8.4(<os>;<height>x<width>;96)".
        String prettifyVersion = "2.8.4".replace("-SNAPSHOT", "");
        String userAgent = String.format(Locale.getDefault(),
                "OneKeyLoginSDK/%s(%s;%dx%d;%d)", prettifyVersion, DeviceInfo.osVersion,
                ResHelper.getScreenHeight(), ResHelper.getScreenWidth(), 96);
        return new UserAgent(0, userAgent);
    }

    public void preLogin(final OnResultListener listener) {
        if (!isInitialized()) {
            listener.onResult(LoginErrorCodes.ERROR_NOT_INIT,
                    ResHelper.getString(R.string.m4399_login_error_not_init));
            return;
        }
        // A null listener is only logged, since there is nobody to report ERROR_INVALID_LISTENER
        // to.
        if (listener == null) {
            Logger.warn("OnResultListener invalid, error code: %s",
                    LoginErrorCodes.ERROR_INVALID_LISTENER);
            return;
        }
        configLoader.load(new AuthCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> result) {
                if (result.success()) {
                    final ClientConfig clientConfig = result.data();
                    // recycle is called on the loaded config before any attempt, and tryLoginImpl
                    // then advances through it with nextP3rd.
                    clientConfig.recycle();
                    tryLoginImpl(clientConfig, listener);
                } else {
                    listener.onResult(result.code(), result.message());
                }
            }
        });
    }

    /**
     * Recursive fallback. Each attempt selects an implementation for the config's current p3rd
     * entry. If selection or ensurePreLogin fails and hasNextP3rd is true, the config advances and
     * this method calls itself. Otherwise the failing result goes to the listener. With three
     * entries where the first two fail, the listener sees only the third attempt's result.
     */
    private void tryLoginImpl(final ClientConfig clientConfig, final OnResultListener listener) {
        selector.selectLoginImpl(clientConfig, new LoginImplSelector.LoginImplCallback() {
            @Override
            public void onLoginImplResult(long canSupport, String errorMsg, CmAuthApi loginImpl) {
                Logger.info("====== 2.0 Login-%s canSupport? %s, %s",
                        loginImpl == null ? "None" : loginImpl.getServiceType(), canSupport,
                        errorMsg);
                if (canSupport == LoginErrorCodes.SUCCESS && loginImpl != null) {
                    Logger.debug("////// %s available", loginImpl.getServiceType());
                    // Even a reused implementation goes through ensurePreLogin, so the listener
                    // hears OK only after pre-login is confirmed.
                    loginImpl.ensurePreLogin(new OnResultListener() {
                        @Override
                        public void onResult(long code, String msg) {
                            if (code == LoginErrorCodes.OK) {
                                listener.onResult(code, msg);
                            } else {
                                retryOrFinish(code, msg);
                            }
                        }
                    });
                } else {
                    Logger.debug("////// cannot support service, has next p3rd? %s",
                            clientConfig.hasNextP3rd());
                    retryOrFinish(canSupport, errorMsg);
                }
            }

            private void retryOrFinish(long canSupport, String errorMsg) {
                if (clientConfig.hasNextP3rd()) {
                    Logger.warn("/=/=/=/======== WARING: retry more p3rd....");
                    clientConfig.nextP3rd();
                    tryLoginImpl(clientConfig, listener);
                } else {
                    listener.onResult(canSupport, errorMsg);
                }
            }
        });
    }

    public void loginWithDefaults(Activity activity, OnLoginFinishedListener listener,
                                  LoginUiModel uiModel) {
        // With SilentNegotiation, a multiple-account answer from the token exchange ends the login
        // as a failure instead of waiting for a choice.
        startLogin(activity, listener, new SilentNegotiation(), uiModel);
    }

    /**
     * Call this method when multi accounts exist at a cellphone number, and the user selected one
     * of them. The "username" of the account should be set to the selected one.
     *
     * @param account The user-selected account.
     */
    public void onAccountSelected(AccountCandidate account) {
        Logger.info("======= Account Negotiation: %s", account);

        // The chosen username is passed to the current implementation through setAppId. With no
        // implementation left, the stored listener receives ERROR_OBJECT_DEAD.
        if (selector.getLoginImpl() != null) {
            selector.getLoginImpl().setAppId(account.username());
        } else {
            notifyLoginFinished(listener, LoginErrorCodes.ERROR_OBJECT_DEAD,
                    ResHelper.getString(R.string.m4399_login_error_object_dead));
        }
    }

    /**
     * @return true if arguments are valid, false otherwise.
     */
    private boolean checkLoginArgs(Activity activity,
                                   OnLoginFinishedListener listener,
                                   AccountNegotiation negotiation,
                                   LoginUiModel uiModel) {
        // Checks run in this order and stop at the first failure; a null listener can only be
        // logged because every later failure is reported through it.
        if (listener == null) {
            Logger.warn("OnLoginFinishedListener invalid, error code: %s",
                    LoginErrorCodes.ERROR_INVALID_LISTENER);
            return false;
        }
        if (negotiation == null) {
            notifyLoginFinished(listener, LoginErrorCodes.ERROR_INVALID_NEGOTIATION,
                    ResHelper.getString(R.string.m4399_login_error_invalid_negotiation));
            return false;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            notifyLoginFinished(listener, LoginErrorCodes.ERROR_INVALID_ACTIVITY,
                    "'activity invalid: null or is finishing");
            return false;
        }
        if (!isInitialized()) {
            notifyLoginFinished(listener, LoginErrorCodes.ERROR_NOT_INIT,
                    activity.getString(R.string.m4399_login_error_not_init));
            return false;
        }
        // validate returns SUCCESS (0) when the privacy setup is valid; otherwise it returns a
        // string resource id, which becomes the error message.
        int promptMsg = uiModel.privacySpannableHolder().validate();
        if (promptMsg != LoginErrorCodes.SUCCESS) {
            notifyLoginFinished(listener, LoginErrorCodes.ERROR_NO_OPERATOR_PRIVACY,
                    activity.getString(promptMsg));
            return false;
        }

        Logger.warn("====== 2.0 Login-Check args: OK ======");
        return true;
    }

    /**
     * Static so other classes such as TokenExchanger can end a login; the user passed to the
     * listener is always null here.
     */
    public static void notifyLoginFinished(OnLoginFinishedListener listener, long code, String msg) {
        if (listener != null) {
            listener.onLoginFinished(code, msg, null);
            UnionLoginManager manager = UnionLoginManager.getInstance();
            manager.clearListener();
            // The user-cancelled (80200) and method-changed (80201) codes keep the config loader's
            // state; every other code clears it.
            if (code != LoginErrorCodes.CODE_USER_CANCELLED
                    && code != LoginErrorCodes.CODE_METHOD_CHANGED) {
                manager.configLoader.clear();
            }
        } else {
            Logger.debug("OnLoginFinishedListener invalid, maybe disposed, error code: %s", code);
        }
    }

    public static String getSdkVersion() {
        return "2.8.4+96";
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * ensures a single instance even across threads.
     */
    private static final class InstanceHolder {
        private static final UnionLoginManager INSTANCE = new UnionLoginManager();
    }

    /**
     * Continues startLogin after the config loads. On success it asks the selector for an
     * implementation, passing the config result to LoginImplResultHandler. On failure it ends the
     * login through notifyLoginFinished.
     */
    class ConfigResultHandler implements AuthCallback<ClientConfig> {
        final UnionLoginManager manager;
        final OnLoginFinishedListener listener;
        final Activity activity;
        final LoginUiModel model;
        final AccountNegotiation negotiation;

        ConfigResultHandler(UnionLoginManager manager, OnLoginFinishedListener listener,
                            Activity activity, LoginUiModel model, AccountNegotiation negotiation) {
            this.manager = manager;
            this.listener = listener;
            this.activity = activity;
            this.model = model;
            this.negotiation = negotiation;
        }

        @Override
        public void onResult(AlResult<ClientConfig> result) {
            if (result.success()) {
                manager.selector.selectLoginImpl(result.data(), new LoginImplResultHandler(this,
                        result));
            } else {
                notifyLoginFinished(listener, result.code(), result.message());
            }
        }

        class LoginImplResultHandler implements LoginImplSelector.LoginImplCallback {
            final ConfigResultHandler handler;
            final AlResult<ClientConfig> result;

            LoginImplResultHandler(ConfigResultHandler handler, AlResult<ClientConfig> result) {
                this.handler = handler;
                this.result = result;
            }

            @Override
            public void onLoginImplResult(long canSupport, String errorMsg, CmAuthApi loginImpl) {
                if (canSupport == LoginErrorCodes.SUCCESS && loginImpl != null) {
                    // The manager's listener is set only here, just before the implementation
                    // takes over, so onAccountSelected can later report to it.
                    handler.manager.listener = handler.listener;
                    loginImpl.startLogin(handler.activity, result.data(),
                            handler.model, handler.listener, handler.negotiation);
                } else {
                    // This failure goes straight to the caller's listener rather than through
                    // notifyLoginFinished, so the stored listener and config are not cleared here.
                    handler.listener.onLoginFinished(canSupport, errorMsg, null);
                }
            }
        }
    }
}
