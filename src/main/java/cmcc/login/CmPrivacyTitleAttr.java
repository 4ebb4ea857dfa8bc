/*
 * Reads the privacy page title's text size and color by scanning a whole layout resource for the
 * element whose id matches. The defaults are those passed to parseSp and parseColor.
 */
package cmcc.login;

import android.content.res.XmlResourceParser;

import cn.m4399.login.union.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 隐私协议页面相关控件属性.
 */
class CmPrivacyTitleAttr extends ViewAttrParser {

  int textSize;
  int textColor;

  @Override
  boolean matches(int viewId) {
    return R.id.ct_account_webview_title == viewId;
  }

  void loadXmlSafely(int layoutId) {
    // Parse and I/O errors are printed and dropped, leaving the fields as they were before the
    // call.
    try {
      parseXml(layoutId);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  void parseXml(int layoutId) throws XmlPullParserException, IOException {
    XmlResourceParser parser = ResHelper.getResources().getXml(layoutId);
    try {
      // Every start tag is checked, so attributes from each matching element are applied in
      // document order; an id of 0 is skipped.
      while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
        if (parser.getEventType() == XmlPullParser.START_TAG) {
          int viewId = XmlElementDispatcher.readIdAttribute(parser);
          if (viewId != 0 && matches(viewId)) {
            parseAttributes(parser);
          }
        }
        parser.next();
      }
    } finally {
      // Closing in finally releases the parser even when parsing throws.
      parser.close();
    }
  }

  @Override
  public String toString() {
    return "CmPrivacyActivity{" +
        "titleTvSize=" + textSize +
        ", titleTvColor=" + textColor +
        '}';
  }

  @Override
  void setAttribute(String name, String value, int resValue) {
    if ("textSize".equals(name)) {
      this.textSize = parseSp(value, 16);
    } else if ("textColor".equals(name)) {
      this.textColor = parseColor(value, 0xFF333333);
    }
  }
}
