/*
 * Holds the size, margins and background name of the login button container, the view with id
 * ct_account_login_btn, filled one attribute at a time through setAttribute; marginTop is measured
 * from a quarter of screenHeight rather than taken as parsed.
 */
package cmcc.login;

import cn.m4399.login.union.R;

class CmLoginBtnContainer extends ViewAttrParser {
    int height;
    int marginTop;
    int marginLeft;
    int marginRight;
    String background;

    @Override
    public boolean matches(int id) {
        return R.id.ct_account_login_btn == id;
    }

    @Override
    void setAttribute(String name, String value, int resId) {
        if ("layout_height".equals(name)) {
            height = parseDimen(value, 42);
        } else if ("background".equals(name)) {
            background = resourceName(resId,
                    "ct_account_auth_login_btn_selector");
        } else if ("layout_marginTop".equals(name)) {
            // Adapt container to the screen.
            // Example: screenHeight 1920 and a parsed value of 60 give 480 + 60 + 24 = 564.
            marginTop = (screenHeight >> 2) + parseDimen(value,
                    ResHelper.getDimenPixels(R.dimen.ct_margin_top_app_logo)) + 24;
        } else if ("layout_marginLeft".equals(name)) {
            marginLeft = parseDimen(value, 20);
        } else if ("layout_marginRight".equals(name)) {
            marginRight = parseDimen(value, 20);
        }

        // This check runs after every attribute, not only layout_marginTop, so the first call of
        // any kind fills in a default: with screenHeight 1920 it is 480 + 84 = 564, and a later
        // layout_marginTop still replaces it. If setAttribute is never called, marginTop stays 0.
        if (marginTop == 0) {
            marginTop = (screenHeight >> 2) + 84;
        }

    }

    @Override
    public String toString() {
        return "$CmLoginBtnContainer{" +
                "height=" + height +
                ", marginTop=" + marginTop +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", background='" + background + '\'' +
                '}';
    }
}
