/*
 * Reads the same attributes of the same view id as CmLoginBtnContainer, but stores
 * layout_marginTop exactly as parsed, with no quarter-screen offset and no default filled in when
 * it stays 0.
 */
package cmcc.login;

import cn.m4399.login.union.R;

class CmLoginBtnContainerLegacy extends ViewAttrParser {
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
        // Unmatched names are ignored, and height and the margins stay 0 until their attribute
        // arrives; background keeps only a resource name derived from resId, with
        // ct_account_auth_login_btn_selector passed alongside.
        if ("layout_height".equals(name)) {
            height = parseDimen(value, 42);
        } else if ("background".equals(name)) {
            background = resourceName(resId,
                    "ct_account_auth_login_btn_selector");
        } else if ("layout_marginTop".equals(name)) {
            marginTop = parseDimen(value, ResHelper.getDimenPixels(R.dimen.ct_margin_top_app_logo));
        } else if ("layout_marginLeft".equals(name)) {
            marginLeft = parseDimen(value, 20);
        } else if ("layout_marginRight".equals(name)) {
            marginRight = parseDimen(value, 20);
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
