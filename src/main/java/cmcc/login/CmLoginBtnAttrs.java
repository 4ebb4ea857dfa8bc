/*
 * Records styling read from the layout attributes of the view with id ct_account_login_text:
 * matches picks that view by id, and setAttribute copies each recognised attribute into a
 * package-visible field as it arrives.
 */
package cmcc.login;

import android.graphics.Color;

import cn.m4399.login.union.R;

final class CmLoginBtnAttrs extends ViewAttrParser {
    int marginLeft;
    int marginRight;
    String text;
    int textSize;
    int textColor;

    @Override
    public boolean matches(int id) {
        return R.id.ct_account_login_text == id;
    }

    @Override
    void setAttribute(String name, String value, int resId) {
        // Names must match exactly and others are ignored, so a field stays 0 or null until its
        // attribute arrives, and a repeated attribute overwrites the earlier value.
        if ("layout_marginLeft".equals(name)) {
            marginLeft = parseDimen(value, 10);
        } else if ("layout_marginRight".equals(name)) {
            marginRight = parseDimen(value, 10);
        } else if ("text".equals(name)) {
            text = parseString(value, R.string.ct_account_label_login_one_tap);
        } else if ("textSize".equals(name)) {
            textSize = parseSp(value, 16);
        } else if ("textColor".equals(name)) {
            textColor = parseColor(value, Color.WHITE);
        }
    }

    @Override
    public String toString() {
        return "$CmLoginBtn{" +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", text='" + text + '\'' +
                ", textColor=" + textColor +
                '}';
    }
}
