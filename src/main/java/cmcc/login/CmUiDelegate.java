/*
 * Picks the auth page theme implementation once, in the constructor, from uiModel.useCmUi(), and
 * forwards both theme calls to it. A uiModel passed to later calls does not change that choice.
 */
package cmcc.login;

import android.app.Activity;

import cn.m4399.login.union.api.LoginUiModel;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * Set UI of CM Auth Page.
 */
public class CmUiDelegate implements AuthThemeProvider {
  private final AuthThemeProvider delegate;

  public CmUiDelegate(LoginUiModel uiModel) {
    if (uiModel.useCmUi()) {
      delegate = new CmStyledUi();
    } else {
      delegate = new DefaultUi();
    }
  }

  @Override
  public void applyTheme(Activity activity, LoginUiModel uiModel) {
    delegate.applyTheme(activity, uiModel);
  }

  @Override
  public GenAuthThemeConfig.Builder buildThemeBuilder(Activity activity, LoginUiModel uiModel) {
    return delegate.buildThemeBuilder(activity, uiModel);
  }
}
