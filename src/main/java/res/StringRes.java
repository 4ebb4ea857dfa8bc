/*
 * Mirrors generated R.string values as constants with the same names. Each int is a resource id,
 * not the text itself; turning one into text needs a Context, for example
 * getString(StringRes.app_name). Removing a string resource fails compilation here.
 */
package res;

import com.fx.tonghs.R;

/** The app's string resources, by the names the code uses. */
public final class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int exit_game = R.string.exit_game;
    public static final int login_cancel = R.string.login_cancel;
    public static final int login_error = R.string.login_error;
    public static final int login_error_phone = R.string.login_error_phone;
    public static final int login_error_phone_net = R.string.login_error_phone_net;
    public static final int net_error = R.string.net_error;
    public static final int save_error = R.string.save_error;
    public static final int save_succ = R.string.save_succ;
    public static final int update_succ = R.string.update_succ;
    public static final int url_dsf = R.string.url_dsf;
    public static final int url_xieyi = R.string.url_xieyi;
    public static final int url_yinshi = R.string.url_yinshi;
}
