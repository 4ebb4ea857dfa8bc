/*
 * Variant of CmPhoneText for the same view id that reads only text size and colour from
 * attributes; the top margin does not come from attributes.
 */
package cmcc.login;

import android.graphics.Color;

import cn.m4399.login.union.R;

final class CmPhoneTextCompact extends ViewAttrParser {
    int textSize;
    int textColor;
    /**
     * Fixed when the object is built, from screenHeight: 1920 gives 480.
     */
    final int marginTop = screenHeight >> 2;

    @Override
    public boolean matches(int id) {
        return R.id.ct_account_insensitive_phone == id;
    }

    @Override
    void setAttribute(String name, String value, int resId) {
        if ("textSize".equals(name)) {
            textSize = parseSp(value, 20);
        } else if ("textColor".equals(name)) {
            textColor = parseColor(value, Color.BLACK);
        }
    }

    @Override
    public String toString() {
        return "CmPhoneText{" +
                "textSize=" + textSize +
                ", textColor=" + textColor +
                ", marginTop=" + marginTop +
                '}';
    }
}
