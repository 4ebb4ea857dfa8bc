/*
 * Posts login arguments to a server URL and turns the LoginResponse into a callback to the
 * caller's OnLoginFinishedListener. Both exchange methods start a OneKeyTrace before the request
 * and report it only when the response code is 100. exchangeToken can pass a multi-account answer
 * to an AccountNegotiation, while exchangeTokenSingle treats that answer as a failure. Failures go
 * through reportLoginResult, which notifies the listener with an error and files an error report
 * carrying the uid, app id, key and bound uid.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.RequestBuilder;

import java.util.Map;

import cmcc.login.AuthCallback;
import cmcc.login.Logger;
import cmcc.login.OneKeyTrace;
import cmcc.login.ReportBuilder;
import cmcc.login.ReportRequest;

public class TokenExchanger {
    private final String uid;
    private final String appId;
    private final String appKey;
    /**
     * Set only through setUid and may still be null when a trace or report is built; it is sent
     * alongside the constructor's uid.
     */
    private String bindUid;

    public TokenExchanger(String uid, String appId, String appKey) {
        this.uid = uid;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setUid(String uid) {
        this.bindUid = uid;
    }

    public void exchangeToken(String server, Map<String, String> args,
                              final OnLoginFinishedListener listener,
                              final AccountNegotiation negotiation) {
        // The trace starts before the request is sent and is reported only on a code-100 success;
        // failures leave it unreported.
        final OneKeyTrace trace = buildReport();
        RequestBuilder.<LoginResponse>post()
                .setUrl(server)
                .addBody(args)
                .execute(LoginResponse.class,
                        new AuthCallback<LoginResponse>() {
                            @Override
                            public void onResult(AlResult<LoginResponse> result) {
                                Logger.debug("****** 4.0 Login-Exchange token: %s", result);
                                Logger.info("====== 4.0 Login-Exchange token: %s", result.success());
                                if (result.success()) {
                                    LoginResponse response = result.data();
                                    // A successful result with code 100 carries a full login; any
                                    // other successful code is handled as the multi-account case.
                                    if (result.code() == 100) {
                                        trace.report();
                                        listener.onLoginFinished(LoginErrorCodes.OK, result.message(),
                                                User.fromResult(response));
                                    } else {
                                        // SilentNegotiation's onMultiAccount is empty, so calling
                                        // it would leave the listener without an answer; this path
                                        // ends the login as a failure instead.
                                        if (negotiation instanceof SilentNegotiation) {
                                            reportLoginResult(listener, result, "login");
                                        } else {
                                            // Any other negotiation receives the masked phone and
                                            // the candidates, and the listener is not called here.
                                            negotiation.onMultiAccount(
                                                    response.desensitizedPhone, response.candidates);
                                        }
                                    }
                                } else {
                                    reportLoginResult(listener, result, "login");
                                }
                            }
                        });
    }

    /**
     * Same flow as exchangeToken but with no negotiation step. Any successful result other than
     * code 100 is reported as a failure, and reports use the subject "multi_login".
     */
    public void exchangeTokenSingle(String server, Map<String, String> args,
                                    final OnLoginFinishedListener listener) {
        final OneKeyTrace trace = buildReport();
        RequestBuilder.<LoginResponse>post()
                .setUrl(server)
                .addBody(args)
                .execute(LoginResponse.class,
                        new AuthCallback<LoginResponse>() {
                            @Override
                            public void onResult(AlResult<LoginResponse> result) {
                                Logger.debug("****** 4.1 Login-Exchange token: %s", result);
                                Logger.info("====== 4.1 Login-Exchange token: %s", result.success());
                                if (result.success()) {
                                    LoginResponse response = result.data();
                                    if (result.code() == 100) {
                                        trace.report();
                                        listener.onLoginFinished(LoginErrorCodes.OK, result.message(),
                                                User.fromResult(response));
                                    } else {
                                        reportLoginResult(listener, result, "multi_login");
                                    }
                                } else {
                                    reportLoginResult(listener, result, "multi_login");
                                }
                            }
                        });
    }

    /**
     * notifyLoginFinished delivers the error with a null user and clears the manager's stored
     * listener. For codes other than cancel or method change it also clears the cached config. The
     * report is filed under loginType.
     */
    private void reportLoginResult(OnLoginFinishedListener listener, AlResult<LoginResponse> result,
                                   String loginType) {
        UnionLoginManager.notifyLoginFinished(listener, result.code(), result.message());
        ReportRequest.reportErrors(
                new ReportBuilder().setSubject(loginType)
                        .setResult(result)
                        .setP3rdInfo(uid, appId, appKey, bindUid)
                        .build()
        );
    }

    private OneKeyTrace buildReport() {
        // The filter takes uid, appKey and bindUid as they are when the exchange starts, so a
        // later setUid does not change this trace.
        return new OneKeyTrace().setFilter(uid, appKey, bindUid).setAction("login").start();
    }
}
