/*
 * Checks installation by asking the PackageManager for the package's info with no flags;
 * NameNotFoundException means it is absent.
 */
package market;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** The Haoyou Kuaibao game market, which opens hykb:// links. */
    public static final String hykbPackage = "com.xmcy.hykb";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
