/*
 * Mirrors generated R.layout values as constants with the same names, so other code reaches
 * layouts through this class. Each field equals its R.layout namesake, and removing a layout
 * resource fails compilation here.
 */
package res;

import com.fx.tonghs.R;

/** The app's layout resources, by the names the code uses. */
public final class LayoutIds {
    public static final int activity_fragment_guaimao = R.layout.activity_fragment_guaimao;
    public static final int activity_video_skin = R.layout.activity_video_skin;
    public static final int common_dialog = R.layout.common_dialog;
    public static final int common_progress_dialog = R.layout.common_progress_dialog;
    public static final int oauth_root_view2 = R.layout.oauth_root_view2;
    public static final int policy_layout = R.layout.policy_layout;
    public static final int policy_layout2 = R.layout.policy_layout2;
    public static final int title_layout = R.layout.title_layout;
}
