/*
 * Reads the build's channel string from the application manifest metadata and the app's version
 * from PackageManager, then answers channel checks by comparing that string with fixed values. The
 * no-argument checks use the static application field, so it must be set before they run. Nothing
 * is cached: each check asks PackageManager again, so isMajorVendor can make up to six lookups.
 */
package app.runtime;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class ChannelUtils {

    /**
     * Used by every no-argument check. While it is null, getPackageManager throws inside
     * getMetaData's try. The exception is caught, the channel reads as "", and every channel check
     * returns false.
     */
    public static Application application;

    public static String getChannel() {
        return getChannel(application);
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * Returns "" when the app info, its metadata bundle or the key is missing, or when the lookup
     * throws.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData.getString(key, "");
            } else {
                return "";
            }

        } catch (Exception ignored) {
        }

        return "";
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeForPackage(context, context.getPackageName());
    }

    /**
     * Returns 0 when the package is not installed or the lookup throws, so 0 also means failure.
     * Flags 0 asks for no extra package data.
     */
    public static int getVersionCodeForPackage(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 是否4399渠道
     */
    public static boolean isS4399() {
        String c = getChannel(application);
        return c.equals("s4399");
    }

    /**
     * Same test as isS4399. Like the other checks, it is an exact, case-sensitive equals on the
     * channel string.
     */
    public static boolean isS4399Channel() {
        String c = getChannel(application);
        return c.equals("s4399");
    }

    public static boolean isHuawei() {
        String c = getChannel(application);
        return c.equals("hwei");
    }

    public static boolean isHonor() {
        String c = getChannel(application);
        return c.equals("honor");
    }

    public static boolean isKuaibao() {
        String c = getChannel(application);
        return c.equals("kuaibao");
    }

    public static boolean isOppo() {
        String c = getChannel(application);
        return c.equals("oppo");
    }
    public static boolean isSamsung() {
        String c = getChannel(application);
        return c.equals("samsung");
    }

    public static boolean isTaiwan() {
        String c = getChannel(application);
        return c.equals("tw");
    }


    public static boolean isCtapChannel() {
        return isCtapOrTapcps(application);
    }

    /**
     * True for either of two channel strings. A missing channel ("") matches neither.
     */
    public static boolean isCtapOrTapcps(Context context) {
        String c = getChannel(context);
        return c.equals("ctap") || c.equals("tapcps");
    }

    public static boolean isVivo() {
        String c = getChannel(application);
        return c.equals("vivo");
    }


    public static boolean isXiaomi() {
        String c = getChannel(application);
        return c.equals("xmi");
    }

    /**
     * A build for the channel whose own SDK plug-in (platform.BuildConfig) takes over exit, back
     * and update state.
     */
    public static boolean isChannelBuild() {
        return isS4399Channel();
    }

    /**
     * A channel build's SDK shows its own agreement, so the app's policy screen is skipped.
     */
    public static boolean isPolicyExempt() {
        return isChannelBuild();
    }

    /**
     * True when the channel equals any of the six strings tested by the checks it calls. They are
     * evaluated left to right and stop at the first match.
     */
    public static boolean isMajorVendor() {
        return isXiaomi() || isHuawei() || isOppo() || isVivo() || isSamsung() || isHonor();
    }

}
