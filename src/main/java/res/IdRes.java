/*
 * Mirrors generated R.id values as constants with the same names, so other code reaches view ids
 * through this one class. Each field holds exactly the int of its R.id namesake, and renaming or
 * removing a view id in the resources breaks compilation here rather than where the id is used.
 */
package res;

import com.fx.tonghs.R;

/** The app's id resources, by the names the code uses. */
public final class IdRes {
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_ok = R.id.btn_ok;
    public static final int btn_refush = R.id.btn_refush;
    public static final int btn_start = R.id.btn_start;
    public static final int checkBox = R.id.checkBox;
    public static final int cmcc_ouath_navi_return = R.id.cmcc_ouath_navi_return;
    public static final int content = R.id.content;
    public static final int content_guaimao = R.id.content_guaimao;
    public static final int progress = R.id.progress;
    public static final int progress_message = R.id.progress_message;
    public static final int progress_number = R.id.progress_number;
    public static final int progress_percent = R.id.progress_percent;
    public static final int progress_title = R.id.progress_title;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int videoView = R.id.videoView;
}
