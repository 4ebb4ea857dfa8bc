/*
 * Reads the host app's package name and PackageInfo through SdkManager's application context;
 * getPackageName caches the name in a static field after the first call.
 */
package cmcc.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    private static String packageName;

    public static PackageInfo getCurrentPackageInfo() {
        return getPackageInfo(SdkManager.getAppContext().getPackageName());
    }

    public static String getPackageName() {
        if (packageName == null) {
            packageName = SdkManager.getAppContext().getPackageName();
        }
        return packageName;
    }

    /**
     * Logs a warning and returns null when no installed package has that name; GET_CONFIGURATIONS
     * adds the configuration preferences to the returned info.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return SdkManager.getAppContext()
                    .getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Package '%s' not found, %s", packageName, e.getMessage());
        }

        return null;
    }
}
