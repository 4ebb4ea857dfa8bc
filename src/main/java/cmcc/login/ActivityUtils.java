/*
 * Treats an activity as alive when it is non-null and not finishing.
 */
package cmcc.login;

import android.app.Activity;

public class ActivityUtils {
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
