/*
 * Picks and caches the login implementation for the device's current MNC and reports the outcome
 * through LoginImplCallback. selectLoginImpl rejects MNC.Other with ERROR_OVER_LIMIT. Otherwise it
 * reuses the cached loginImpl when the new candidate has the same service type, or installs the
 * candidate and answers only after its preLogin completes. The cached loginImpl is the state other
 * classes read through getLoginImpl. It is cleared on MNC.Other and on a failed preLogin.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.support.AlResult;

import cmcc.login.CmAuthApi;
import cmcc.login.Logger;
import cmcc.login.ReportBuilder;
import cmcc.login.ReportRequest;
import cmcc.login.ResHelper;
import cmcc.login.SdkManager;

class LoginImplSelector {
    /**
     * Set as soon as a new candidate is chosen, before its preLogin finishes, and reset to null on
     * MNC.Other or when that preLogin fails.
     */
    private CmAuthApi loginImpl;

    CmAuthApi getLoginImpl() {
        return loginImpl;
    }

    void selectLoginImpl(ClientConfig config, LoginImplCallback callback) {
        MNC mnc = MNC.current();
        Logger.debug("****** x.0 Init LoginImpl, %s ----> %s",
                loginImpl == null ? MNC.Other : loginImpl.getServiceType(), mnc.name());

        if (mnc == MNC.Other) {
            loginImpl = null;
            String errorMsg = ResHelper.getString(R.string.m4399_login_error_over_limit);
            callback.onLoginImplResult(LoginErrorCodes.ERROR_OVER_LIMIT, errorMsg, null);
            // The callback has already been answered at this point; the error is reported only
            // when the mobile network is connected and MNC.value() is non-empty.
            if (isNetworkConnected() && !TextUtils.isEmpty(MNC.value())) {
                reportResult(new AlResult<>(LoginErrorCodes.ERROR_OVER_LIMIT, false,
                        errorMsg));
            }
        } else {
            // The new-phone flag from the current pre-login status is one of the inputs the config
            // uses to pick a service type.
            boolean isNewUser = UnionLoginManager.getInstance().getPreLoginStatus().newPhoneNo();
            String mncType = mnc.name().toLowerCase();
            String serviceType = config.getServiceType(isNewUser, mncType);
            Logger.debug("****** use service type: %s, %s", mnc.name(), serviceType);
            // The major type falls back to "unknown" when mncType has no entry; a null result
            // means no implementation exists for this MNC and service type.
            CmAuthApi newLoginImpl = mnc.loginImpl(serviceType,
                    MNC.MajorTypes.opt(mncType, "unknown"));
            if (newLoginImpl == null) {
                String errorMsg = ResHelper.getString(R.string.m4399_login_error_over_limit);
                callback.onLoginImplResult(LoginErrorCodes.ERROR_OVER_LIMIT, errorMsg, null);
                reportResult(new AlResult<>(LoginErrorCodes.ERROR_OVER_LIMIT, false, errorMsg));
            } else if (loginImpl != null && loginImpl.getServiceType()
                    .equals(newLoginImpl.getServiceType())) {
                // When the cached and new service types match, for example both "x", the existing
                // instance is returned as is and preLogin is not repeated.
                Logger.warn("****** x.1 Use current LoginImpl ");
                callback.onLoginImplResult(LoginErrorCodes.SUCCESS, "OK", loginImpl);
            } else {
                // Assigned before preLogin completes and dropped if preLogin fails, so the next
                // selection pre-logs in again.
                loginImpl = newLoginImpl;
                loginImpl.preLogin(config, new OnResultListener() {
                    @Override
                    public void onResult(long code, String msg) {
                        Logger.debug("****** x.1 Init LoginImpl: %s, %s", code, msg);
                        Logger.info("====== x.1 Init LoginImpl: %s, %s", code, msg);
                        if (code == LoginErrorCodes.SUCCESS) {
                            callback.onLoginImplResult(code, msg, loginImpl);
                        } else {
                            loginImpl = null;
                            callback.onLoginImplResult(code, msg, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks only at the mobile network type, not Wi-Fi; a null NetworkInfo counts as disconnected.
     */
    private boolean isNetworkConnected() {
        @SuppressWarnings("ConstantConditions")
        ConnectivityManager manager = (ConnectivityManager) SdkManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /**
     * Files the failed selection as an error report under the subject "select_p3rd".
     */
    private void reportResult(AlResult<?> alResult) {
        ReportRequest.reportErrors(
                new ReportBuilder().setSubject("select_p3rd").setResult(alResult).build()
        );
    }

    interface LoginImplCallback {
        void onLoginImplResult(long code, String msg, CmAuthApi loginImpl);
    }
}
