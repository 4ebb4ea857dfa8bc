package res;

import com.fx.tonghs.R;

/** The app's style resources, by the names the code uses. */
public final class RStyle {
    public static final int Video2ThemStyle = R.style.Video2ThemStyle;
}
