/*
 * Reads only the privacy container's bottom margin from the layout, with 46 as the parseDimen
 * default.
 */
package cmcc.login;

import cn.m4399.login.union.R;

/**
 * 隐私控件容器相关控件属性.
 */
class CmPrivacyContainerAttr extends ViewAttrParser {

  int marginBottom;

  @Override
  boolean matches(int viewId) {
    return R.id.ct_auth_privacy_container == viewId;
  }

  @Override
  void setAttribute(String name, String value, int resValue) {
    if ("layout_marginBottom".equals(name)) {
      this.marginBottom = parseDimen(value, 46);
    }
  }
}
