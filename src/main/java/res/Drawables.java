package res;

import com.fx.tonghs.R;

/** The app's drawable resources, by the names the code uses. */
public final class Drawables {
    public static final int splash = R.drawable.splash;
    public static final int umcsdk_login_btn_bg = R.drawable.umcsdk_login_btn_bg;
}
