package apps;

import android.content.Context;

import market.PackageUtils;

/**
 * The apps the game works with (share, sign-in, pay, store) whose presence the login result reports.
 */
public class AppChecker {
    public static final String firstApp = "com.tencent.mm";
    public static final String secondApp = PackageUtils.hykbPackage;
    public static final String thirdApp = "com.sina.weibo";
    public static final String fourthApp = "com.ss.android.ugc.aweme";
    public static final String fifthApp = "com.taptap";
    public static final String sixthApp = "com.eg.android.AlipayGphone";
    // Slots whose app nothing in the code names stay empty, and so are never reported.
    public static final String seventhApp = "";
    public static final String eighthApp = "";

    /** The package's name when it is installed, else "". */
    public static String getInstalledName(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName) ? packageName : "";
    }
}
