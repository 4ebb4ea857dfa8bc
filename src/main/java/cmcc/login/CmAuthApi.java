/*
 * Declares what a carrier login back end must offer its callers: pre-login steps that report
 * through an OnResultListener, a login flow started on an Activity with a UI model, finish
 * listener and account negotiation, and queries for its pre-login status and service type.
 */
package cmcc.login;

import android.app.Activity;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;

public interface CmAuthApi {

  PreLoginStatus getPreLoginStatus();

  String getServiceType();

  void setAppId(final String appId);

  void startLogin(Activity context, ClientConfig config, LoginUiModel uiModel,
                         OnLoginFinishedListener loginFinishedListener,
                         AccountNegotiation negotiation);

  void preLogin(ClientConfig config, OnResultListener resultListener);

  void ensurePreLogin(OnResultListener listener);
}
