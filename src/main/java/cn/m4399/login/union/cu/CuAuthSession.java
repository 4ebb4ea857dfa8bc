/*
 * Runs a carrier pre-login (number prefetch) through the SDK's UiOauthManager and keeps its
 * outcome in preLoginResult. When newerCheck is set, a successful prefetch is followed by a signed
 * check-phone POST that either sets the newer flag or replaces the result. preLogin stores appKey,
 * service and newerCheck in fields, and later requests reuse them, including those started by
 * ensurePreLogin. Each path through requestPreLogin and checkPhone first writes preLoginResult and
 * then calls the ResultListener once with its toString. The public callers read code, message and
 * success back from that same field.
 */
package cn.m4399.login.union.cu;

import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.LoginErrorCodes;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.SignatureUtil;
import cn.m4399.login.union.main.UnionLoginManager;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.RequestBuilder;

import cmcc.login.AuthCallback;
import cmcc.login.Logger;
import cmcc.login.OneKeyTrace;
import cmcc.login.PackageUtils;
import cmcc.login.ReportBuilder;
import cmcc.login.ReportRequest;
import cmcc.login.SdkManager;

import com.sdk.base.api.CallBack;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;

import java.util.HashMap;
import java.util.Map;

class CuAuthSession {
    private boolean newerCheck;
    /**
     * This is null only before the first SDK callback. resetResult puts in a fresh object rather
     * than null, so after a reset buildPreLoginStatus reports that object's code instead of
     * ERROR_NOT_PRE_LOGIN.
     */
    private CuPreLoginResult preLoginResult;
    private String appKey;
    private String service;

    /**
     * CuLoginProvider's UiResultRunnable calls this after each login result. From then on,
     * isPreLoginValid depends on the fresh object's isSuccess rather than on the used result.
     */
    void resetResult() {
        preLoginResult = new CuPreLoginResult();
    }

    private boolean isPreLoginValid() {
        return preLoginResult != null && preLoginResult.isSuccess();
    }

    /**
     * With a result, the status carries its code, the label "CU", 1, the masked number and the
     * newer flag. Without one, it carries ERROR_NOT_PRE_LOGIN, 3, 3 and an empty string.
     */
    PreLoginStatus buildPreLoginStatus() {
        if (preLoginResult != null) {
            return new PreLoginStatus(preLoginResult.code, "CU", 1,
                    preLoginResult.desensitisedPhone, preLoginResult.newer);
        }
        return new PreLoginStatus(LoginErrorCodes.ERROR_NOT_PRE_LOGIN, 3, 3, "");
    }

    String getDesensitisedPhone() {
        return preLoginResult != null ? preLoginResult.desensitisedPhone : "";
    }

    /**
     * This saves the settings for later re-requests and then always issues a new SDK request, even
     * when a valid result is already stored, unlike ensurePreLogin.
     */
    void preLogin(final String appKey, final String service, boolean newerCheck,
                  final OnResultListener listener) {
        this.appKey = appKey;
        this.service = service;
        this.newerCheck = newerCheck;

        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.info("====== 1.2 Pre-Login CU SDK: %s", isPreLoginValid());
                Logger.debug("****** 1.2 Pre-Login CU SDK: %s", result);
                // The listener gets values from the field, not from the string argument, because
                // requestPreLogin and checkPhone have already replaced or updated preLoginResult
                // before calling back.
                listener.onResult(preLoginResult.code, preLoginResult.message);
            }
        });
    }

    /**
     * A valid stored result is reused with no network call. Otherwise a new request runs with the
     * appKey, service and newerCheck saved by the last preLogin.
     */
    void ensurePreLogin(final AuthCallback<CuPreLoginResult> listener) {
        if (isPreLoginValid()) {
            Logger.logLong("====== 2.1.0 CU SDK use current preLogin state");
            listener.onResult(new AlResult<>(AlResult.OK));
            return;
        }

        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.info("====== 2.1.1 CU SDK preLogin: %s", isPreLoginValid());
                Logger.debug("****** 2.1.1 CU SDK preLogin: %s", result);
                listener.onResult(new AlResult<>(preLoginResult.code, preLoginResult.isSuccess(),
                        preLoginResult.message));
            }
        });
    }

    /**
     * Each request starts its own trace. A successful prefetch may chain into checkPhone, and any
     * failure is sent through reportErrors with carrier and appKey before the listener fires.
     */
    private void requestPreLogin(final ResultListener listener) {
        final OneKeyTrace trace = new OneKeyTrace()
                .setFilter("unicom", service, appKey)
                .setAction("pre_login")
                .start();

        // The carrier is read once, before the asynchronous call, so the error reports and
        // checkPhone all use the same value.
        final String carrier = MNC.value();

        UiOauthManager.getInstance(SdkManager.getAppContext())
                .login(10000, new CallBack<Object>() {
                    @Override
                    public void onSuccess(int resultCode, String resultMsg, int requestCode,
                                          Object data, String traceId) {
                        preLoginResult = CuPreLoginResult.of(resultCode, resultMsg, requestCode,
                                traceId, data);
                        // CuPreLoginResult's own isSuccess decides the branch, not the SDK's
                        // onSuccess/onFailed split alone.
                        if (preLoginResult.isSuccess()) {
                            // The trace is reported only on success; failures are reported through
                            // ReportRequest.reportErrors instead.
                            trace.report();

                            // A.1 如果预取号返回失败，则不需要继续检查新号码
                            if (newerCheck) {
                                // checkPhone takes over the listener and calls it after its own
                                // request finishes, so the listener is not called here.
                                checkPhone(carrier, listener);
                            } else {
                                listener.onResult(preLoginResult.toString());
                            }
                        } else {
                            ReportRequest.reportErrors(new ReportBuilder()
                                    .setSubject("pre_login")
                                    .putValue("p3rdErr", (Object) preLoginResult.errorInfo())
                                    .setP3rdInfo("unicom", "4.0.4.2", carrier, appKey)
                                    .build());
                            listener.onResult(preLoginResult.toString());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, int requestCode, String message,
                                         String traceId) {
                        // An SDK failure replaces any earlier successful result, so
                        // isPreLoginValid turns false.
                        preLoginResult = new CuPreLoginResult(errorCode, message, requestCode,
                                traceId);
                        ReportRequest.reportErrors(new ReportBuilder()
                                .setSubject("pre_login")
                                .putValue("p3rdErr", (Object) preLoginResult.errorInfo())
                                .setP3rdInfo("unicom", "4.0.4.2", carrier, appKey)
                                .build());
                        listener.onResult(preLoginResult.toString());
                    }
                });
    }

    /**
     * This posts to ClientConfig.cuApi() with the token just fetched. It must run only after
     * preLoginResult holds a successful prefetch, because it reads accessToken from it.
     */
    private void checkPhone(final String carrier, final ResultListener listener) {
        Map<String, String> params = new HashMap<>();

        params.put("action", "check");

        String accessToken = preLoginResult.accessToken;
        params.put("accessToken", accessToken);
        String clientId = UnionLoginManager.getInstance().getClientId();
        params.put("clientId", clientId);
        String packageName = PackageUtils.getPackageName();
        params.put("packageName", packageName);
        params.put("service", service);
        // The username is empty, and the same empty string is passed to sign below, so the signed
        // values match the body.
        params.put("username", "");
        params.put("sign", SignatureUtil.sign(accessToken, clientId, packageName, service, ""));

        final OneKeyTrace trace = new OneKeyTrace()
                .setFilter("unicom", service, appKey)
                .setAction("check_phone")
                .start();

        RequestBuilder.post()
                .setUrl(ClientConfig.cuApi())
                .addBody(params)
                .execute(CuCheckPhoneResponse.class,
                        new AuthCallback<CuCheckPhoneResponse>() {
                            @Override
                            public void onResult(AlResult<CuCheckPhoneResponse> result) {
                                if (result.success()) {
                                    trace.report();

                                    CuCheckPhoneResponse data = result.data();
                                    // Only the newer flag changes; the token and masked number
                                    // from the prefetch stay.
                                    preLoginResult.newer = data.newer;
                                } else {
                                    ReportRequest.reportErrors(new ReportBuilder()
                                            .setSubject("check_phone")
                                            .setResult(result)
                                            .setP3rdInfo("unicom", "4.0.4.2",
                                                    carrier, appKey)
                                            .build());
                                    // A failed check replaces the successful prefetch with a
                                    // failed result, so the prefetched token is dropped even
                                    // though the SDK call succeeded.
                                    preLoginResult = new CuPreLoginResult(result);
                                }
                                listener.onResult(preLoginResult.toString());
                            }
                        });
    }

    /**
     * Returns an empty string while no result has been stored.
     */
    String getAccessToken() {
        return preLoginResult != null ? preLoginResult.accessToken : "";
    }

    /**
     * Told when a pre-login request, with its new-number check, is done.
     */
    interface ResultListener {
        void onResult(String result);
    }
}
