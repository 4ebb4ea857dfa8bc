/*
 * Runs the carrier pre-login through the CM auth helper's getPhoneInfo and keeps the latest parsed
 * outcome in preLoginResult. Every entry point reads that field after the shared requestToken
 * callback has replaced it. preLogin records the service name and config, then requests.
 * fetchPreLogin reuses a still-valid result and requests only when none is valid, and resetToken
 * forces a new request. Each response is traced when valid and reported as an error otherwise,
 * before the caller's listener runs.
 */
package cmcc.login;

import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.support.AlResult;

import com.cmic.gen.sdk.auth.GenTokenListener;

import org.json.JSONObject;

/**
 * CM Pre-Login 管理器.
 */
class CmPreLoginManager {
  /**
   * serviceName and config are stored by preLogin and read by requestToken. Any path that reaches
   * requestToken before preLogin has run dereferences a null config.
   */
  String serviceName;
  ClientConfig config;
  CmPreLoginResult preLoginResult;

  private boolean isPreLoginValid() {
    return preLoginResult != null && preLoginResult.isValid();
  }

  void resetToken() {
    // The callback below only logs; the new result stays in the field for later fetchPreLogin
    // calls.
    preLoginResult = new CmPreLoginResult();
    requestToken(new GenTokenListener() {
      @Override
      public void onGetTokenComplete(int code, JSONObject jsonObject) {
        Logger.info("====== 5.0 CmUnion reset token: %s", isPreLoginValid());
        Logger.debug("****** 5.0 CmUnion reset token: %s", jsonObject);
      }
    });
  }

  void preLogin(final String serviceName, final ClientConfig config, final OnResultListener resultListener) {
    this.serviceName = serviceName;
    this.config = config;
    requestToken(new GenTokenListener() {
      @Override
      public void onGetTokenComplete(int code, JSONObject jsonObject) {
        Logger.info("====== 1.2 Pre-Login CmUnion SDK: %s", isPreLoginValid());
        Logger.debug("****** 1.2 Pre-Login CmUnion SDK: %s", jsonObject);
        resultListener.onResult(preLoginResult.resultCode, preLoginResult.desc);
      }
    });
  }

  void fetchPreLogin(final AuthCallback<CmPreLoginResult> callback) {
    if (isPreLoginValid()) {
      Logger.logLong("====== 2.1.0 CmUnion use current preLogin state");
      // The valid-result shortcut answers with a bare OK and starts no request.
      callback.onResult(new AlResult<CmPreLoginResult>(AlResult.OK));
      return;
    }
    requestToken(new GenTokenListener() {
      @Override
      public void onGetTokenComplete(int code, JSONObject jsonObject) {
        Logger.info("====== 2.1.1 CmUnion preLogin now: %s", isPreLoginValid());
        Logger.debug("****** 2.1.1 CmUnion preLogin now: %s", jsonObject);
        callback.onResult(
            new AlResult<CmPreLoginResult>(
                preLoginResult.resultCode,
                isPreLoginValid(), preLoginResult.desc));
      }
    });
  }

  private void requestToken(final GenTokenListener listener) {
    // The trace is started before getPhoneInfo and reported only when the parsed result is valid.
    final OneKeyTrace trace = new OneKeyTrace()
        .setFilter("cmcc", serviceName, config.cmId())
        .setAction("pre_login")
        .start();
    // MNC is read when the request is sent, so an error report names the network at that moment,
    // not at response time.
    final String mnc = MNC.value();
    CmUnionAuth.createAuthHelper().getPhoneInfo(config.cmId(), config.cmKey(), new GenTokenListener() {
      @Override
      public void onGetTokenComplete(int code, JSONObject jsonObject) {
        // The field is overwritten before the listener runs, so the callbacks above read this
        // response through isPreLoginValid and preLoginResult.
        preLoginResult = CmPreLoginResult.parse(jsonObject);
        if (preLoginResult.isValid()) {
          trace.report();
        } else {
          ReportRequest.reportErrors(new ReportBuilder()
              .setSubject("pre_login")
              .putValue("p3rdErr", jsonObject)
              .setP3rdInfo("cmcc", "5.9.3", mnc, config.cmId())
              .build());
        }
        listener.onGetTokenComplete(code, jsonObject);
      }
    }, 111);
  }

  PreLoginStatus getPreLoginStatus() {
    // Before any response there is no result, so a fixed status is returned; afterwards the code
    // comes from the last response and the network from MNC.current().
    return preLoginResult != null
        ? new PreLoginStatus(preLoginResult.resultCode, MNC.current().ordinal(), 0, "")
        : new PreLoginStatus(80104L, 3, 3, "");
  }
}
