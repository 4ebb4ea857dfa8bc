/*
 * Collects the text size, colour and top and left margins of the view with id
 * ct_account_insensitive_phone, one layout attribute per setAttribute call.
 */
package cmcc.login;

import android.graphics.Color;

import cn.m4399.login.union.R;

final class CmPhoneText extends ViewAttrParser {
    int textSize;
    int textColor;
    int marginTop;
    int marginLeft;

    @Override
    public boolean matches(int id) {
        return R.id.ct_account_insensitive_phone == id;
    }

    @Override
    void setAttribute(String name, String value, int resId) {
        // Other names are ignored, so any field whose attribute never arrives stays 0, which for
        // textColor is a fully transparent colour value.
        if ("textSize".equals(name)) {
            textSize = parseSp(value, 20);
        } else if ("textColor".equals(name)) {
            textColor = parseColor(value, Color.BLACK);
        } else if ("layout_marginTop".equals(name)) {
            marginTop = parseDimen(value, 0);
        } else if ("layout_marginLeft".equals(name)) {
            marginLeft = parseDimen(value, 0);
        }
    }

    @Override
    public String toString() {
        return "CmPhoneText{" +
                "textSize=" + textSize +
                ", textColor=" + textColor +
                ", marginTop=" + marginTop +
                ", marginLeft=" + marginLeft +
                '}';
    }
}
