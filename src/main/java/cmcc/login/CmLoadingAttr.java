/*
 * Reads the loading icon's attributes from the layout into iconRes, falling back to a bundled
 * drawable.
 */
package cmcc.login;

import cn.m4399.login.union.R;

/**
 * Loading 图标相关控件属性.
 */
class CmLoadingAttr extends ViewAttrParser {

  int iconRes;

  @Override
  boolean matches(int viewId) {
    return R.id.ct_account_login_loading == viewId;
  }

  @Override
  void setAttribute(String name, String value, int resValue) {
    if ("src".equals(name)) {
      iconRes = resValue;
    }
    // Runs after every attribute, so a missing or zero src still leaves a usable icon.
    if (iconRes == 0) {
      iconRes = R.drawable.ct_account_login_loading_icon;
    }
  }
}
