/*
 * Holds the privacy text view's styling read from layout attributes, plus the text, colors and
 * link list that parseHolder takes from a PrivacySpannableHolder. The operator and app link colors
 * fall back to the tag color until parseHolder sets them. The stored Privacy entries back the
 * index lookups for names and urls.
 */
package cmcc.login;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.PrivacySpannableHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 隐私协议文本控件相关控件属性.
 */
class CmPrivacyTextAttr extends ViewAttrParser {

  String text;
  int textSize;
  int textColor;
  /**
   * Transparent serves as the unset marker checked by getOpColor and getApColor.
   */
  private int opColor = android.R.color.transparent;
  private int tagColor;
  private int apColor = android.R.color.transparent;
  private final List<PrivacySpannableHolder.Privacy> privacyList = new ArrayList<>();

  @Override
  boolean matches(int viewId) {
    return R.id.ct_auth_privacy_text == viewId;
  }

  int getApColor() {
    return apColor == android.R.color.transparent ?
        tagColor :
        apColor;
  }

  int getOpColor() {
    return opColor == android.R.color.transparent ?
        tagColor :
        opColor;
  }

  @Override
  public String toString() {
    return "CmPrivacyAttr{" +
        "text='" + text + '\'' +
        ", textSize=" + textSize +
        ", textColor=" + textColor +
        ", opColor=" + opColor +
        ", tagColor=" + tagColor +
        ", apColor=" + apColor +
        ", privacyPairs=" + Arrays.toString(privacyList.toArray()) +
        '}';
  }

  @Override
  void setAttribute(String name, String value, int resValue) {
    if ("textColor".equals(name)) {
      this.textColor = parseColor(value, 0x66000000);
    } else if ("textSize".equals(name)) {
      this.textSize = parseSp(value, 12);
    } else if ("tag".equals(name)) {
      this.tagColor = parseColor(value, 0xFF0090FF);
    }
  }

  /**
   * Out-of-range indexes, negative ones included, give an empty string instead of throwing.
   */
  String getPrivacyUrl(int i) {
    if (i > -1 && i < privacyList.size()) {
      return privacyList.get(i).url();
    }
    return "";
  }

  String getPrivacyName(int i) {
    if (i > -1 && i < privacyList.size()) {
      return privacyList.get(i).name();
    }
    return "";
  }

  public void parseHolder(PrivacySpannableHolder holder) {
    PrivacySpannableHolder.Content[] contents = holder.contentHolders();
    final String[] texts = new String[contents.length];
    for (int i = 0; i < contents.length; i++) {
      PrivacySpannableHolder.Content each = contents[i];
      // Example: contents [operator, privacy A, privacy B] give texts [placeholder, A's name, B's
      // name] and privacyList [A, B], so getPrivacyUrl(0) is A's url; indexes count Privacy
      // entries only.
      boolean isOp = each instanceof PrivacySpannableHolder.OperatorPrivacy;
      texts[i] = isOp ?
              "$$\u8fd0\u8425\u5546\u6761\u6b3e$$" :
              each.name();
      if (isOp) {
        // Each matching entry overwrites the color, so the last operator or privacy entry decides
        // it.
        opColor = each.color();
      } else if (each instanceof PrivacySpannableHolder.Privacy) {
        apColor = each.color();
        privacyList.add((PrivacySpannableHolder.Privacy) each);
      }
    }
    // The texts array is spread as format arguments, so the template's placeholders are filled in
    // content order.
    this.text = holder.fmtValue() != null ?
            String.format(holder.fmtValue(), texts) :
            ResHelper.getFormattedString(holder.fmtId(), texts);
  }
}
