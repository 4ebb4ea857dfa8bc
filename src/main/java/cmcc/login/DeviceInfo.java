/*
 * Static device fields read once when the class loads; sdkIntText is the API level as decimal
 * text.
 */
package cmcc.login;

import android.os.Build;

public class DeviceInfo {
    public static final String model = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;
    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static final String sdkIntText = String.valueOf(sdkInt);
}
