/*
 * Collects the privacy checkbox size and its unchecked and checked image names from layout
 * attributes.
 */
package cmcc.login;

import cn.m4399.login.union.R;

/**
 * 隐私复选按钮相关控件属性.
 */
final class CmPrivacyCheckBoxAttr extends ViewAttrParser {

  int width;
  int height;
  String imgUnchecked;
  String imgChecked;

  @Override
  boolean matches(int viewId) {
    return R.id.ct_auth_privacy_checkbox == viewId;
  }

  @Override
  public String toString() {
    return "PrivacyCheckBox{" +
        "width=" + width +
        ", height=" + height +
        ", imgUnchecked='" + imgUnchecked + '\'' +
        ", imgChecked='" + imgChecked + '\'' +
        '}';
  }

  @Override
  void setAttribute(String name, String value, int resValue) {
    if ("layout_width".equals(name)) {
      // Width and height each fall back to 14 through parseDimen.
      this.width = parseDimen(value, 14);
    } else if ("layout_height".equals(name)) {
      this.height = parseDimen(value, 14);
    } else if ("button".equals(name)) {
      // CheckBoxImages gets resValue and two bundled drawable names, and both image names are
      // taken together from that one load.
      CheckBoxImages images = new CheckBoxImages();
      images.load(resValue,
          "ct_account_auth_privacy_uncheck",
          "ct_account_auth_privacy_checked");
      this.imgUnchecked = images.uncheckedName;
      this.imgChecked = images.checkedName;
    }
  }
}
