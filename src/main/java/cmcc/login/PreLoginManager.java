/*
 * Holds the current CtAuth pre-login result and requests new ones with fixed settings.
 * requestPreLogin parses every SDK reply into status before calling its listener, so each wrapped
 * listener reads the fresh status; valid replies send a success trace, invalid ones an error
 * report. ensurePreLogin reuses a valid, unexpired status, and resetPreLogin drops a used one and
 * asks for the next. startPreLogin stores appKey and serviceName for tracing and reports, so it
 * should run before the other requests.
 */
package cmcc.login;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.support.AlResult;

class PreLoginManager {
    private final CtSetting settings;

    private PreLoginResult status;

    private String appKey;
    private String serviceName;

    private boolean isPreLoginValid() {
        return status.isValid();
    }

    PreLoginManager() {
        status = new PreLoginResult();
        settings = new CtSetting(5000, 5000, 10 * 1000);
    }

    void resetPreLogin() {
        // Clearing first makes isPreLoginValid false at once, so an ensurePreLogin during the
        // refresh makes its own request instead of reusing the spent one.
        status = new PreLoginResult();
        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String s) {
                Logger.info("====== 3.4: reset Ct SDK pre-login status: %s", isPreLoginValid());
                Logger.debug("====== 3.4: reset Ct SDK pre-login status: %s", status.code);
            }
        });
    }

    void startPreLogin(String key, String serviceName, final OnResultListener listener) {
        this.appKey = key;
        this.serviceName = serviceName;

        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String s) {
                Logger.info("====== 1.2 Pre-Login Ct SDK: %s", isPreLoginValid());
                Logger.debug("****** 1.2 Pre-Login Ct SDK: %s", status.code);

                listener.onResult(status.code, status.getMessage());
            }
        });
    }

    void ensurePreLogin(final AuthCallback<PreLoginResult> callback) {
        if (isPreLoginValid()) {
            // The current pre-login is still valid, succeed directly
            Logger.printValue("====== 2.1.0 Ct SDK use current preLogin state");
            callback.onResult(new AlResult<>(AlResult.OK));
        } else {
            requestPreLogin(new ResultListener() {
                @Override
                public void onResult(String s) {
                    Logger.info("====== 2.1.1 Ct SDK preLogin: %s", isPreLoginValid());
                    Logger.debug("****** 2.1.1 Ct SDK preLogin: %s", status.code);

                    // Success comes from isValid, so a code 0 reply that is already past its
                    // expiredTime counts as failure.
                    callback.onResult(new AlResult<>(status.code,
                            isPreLoginValid(), status.getMessage()));
                }
            });
        }
    }

    // Requests pre-login from the CT SDK and reports the outcome.
    void requestPreLogin(final ResultListener listener) {
        final OneKeyTrace trace = new OneKeyTrace()
                .setFilter("tianyi", serviceName, appKey)
                .setAction("pre_login")
                .start();
        // MNC is captured before the async request, so the error report carries the value from
        // request time.
        final String mnc = MNC.value();

        CtAuth.getInstance().requestPreLogin(settings, new ResultListener() {
            @Override
            public void onResult(String s) {
                status = PreLoginResult.parse(s);
                if (status.isValid()) {
                    trace.report();
                } else {
                    ReportRequest.reportErrors(new ReportBuilder()
                            .setSubject("pre_login")
                            .putValue("p3rdErr", s)
                            .setP3rdInfo("tianyi", "4.5.9", mnc, appKey)
                            .build());
                }

                listener.onResult(s);
            }
        });
    }

    /**
     * Reports the current code and operatorType; before any reply the code is the default 80104.
     */
    public PreLoginStatus getPreLoginStatus() {
        return status != null
                ? new PreLoginStatus(status.code, status.operatorType, 2, "")
                : new PreLoginStatus(80104L, 3, 3, "");
    }
}
