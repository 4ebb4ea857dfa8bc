package apps;

import android.content.Context;

import market.PackageUtils;

/**
 * The share and social apps whose presence the login result reports.
 */
public class AppChecker {
    public static final String firstApp = "com.tencent.mm";
    public static final String secondApp = "com.tencent.mobileqq";
    public static final String thirdApp = "com.sina.weibo";
    public static final String fourthApp = "com.ss.android.ugc.aweme";
    public static final String fifthApp = "com.taptap";
    public static final String sixthApp = "com.smile.gifmaker";
    public static final String seventhApp = "com.xingin.xhs";
    public static final String eighthApp = "tv.danmaku.bili";

    /** The package's name when it is installed, else "". */
    public static String getInstalledName(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName) ? packageName : "";
    }
}
