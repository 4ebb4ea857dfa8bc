/*
 * Gathers device and display details for an Android activity and keeps track of screen cutout
 * geometry. collectDeviceInfo fills a map with display metrics, Build fields, locale, battery
 * level, GL ES version, install times, time zone offset and root status, then logs it as JSON. The
 * screen helpers report the largest physical size among the display's supported modes.
 * applyDisplayCutoutThen posts readDisplayCutout to the decor view, which stores safeInsets and
 * cutouts in static fields for later readers. getRamLevel relies on SystemResources to fill
 * totalMemory.
 */
package app.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Device information collection: display metrics, OS / hardware details,
 * screen resolution, battery, install times, safe-area insets, etc.
 */
public abstract class DeviceInfo {

    /** Cached total RAM in bytes (populated lazily). */
    public static long totalMemory;

    /**
     * Sorts RAM into three levels using decimal gigabytes: above 11 gives 3, above 7.3 gives 2,
     * and anything else gives 1. Example: 8,000,000,000 bytes is 8.0, so the level is 2. A zero
     * totalMemory first triggers the SystemResources call so that it can be filled; if it stays
     * zero, the level is 1.
     */
    public static int getRamLevel(Context context) {
        if (totalMemory == 0L) {
            SystemResources.getMemoryInfoText(context);
        }
        float ramGb = totalMemory / 1000.0f / 1000.0f / 1000.0f;
        if (ramGb > 11.0f) {
            return 3;
        }
        return ramGb > 7.3d ? 2 : 1;
    }

    /**
     * An exception at any step stops the filling at that step. The entries already added stay in
     * the map, and the partial map is still returned.
     */
    public static Map collectDeviceInfo(Activity activity, boolean isDebug) {
        Map info = new HashMap();
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            info.put("density", metrics.density);
            info.put("densityDpi", metrics.densityDpi);

            // Both values are the largest physical mode sizes, not the current window size, and
            // they do not follow the current orientation.
            info.put("screenwidth", getScreenWidth(activity));
            info.put("screenheight", getScreenHeight(activity));
            info.put("SDCardState", Environment.getExternalStorageState());
            info.put("getRAMInfo", SystemResources.getMemoryInfoText(activity));
            info.put("StorageInfo1", SystemResources.getStorageInfo(activity, 0));
            info.put("StorageInfo2", SystemResources.getStorageInfo(activity, 1));

            info.put("SERIAL", Build.SERIAL);
            info.put("MODEL", Build.MODEL);
            info.put("MANUFACTURER", Build.MANUFACTURER);
            info.put("FINGERPRINT", Build.FINGERPRINT);
            info.put("RELEASE", Build.VERSION.RELEASE);
            info.put("SDK_INT", Build.VERSION.SDK_INT);
            info.put("TYPE", Build.TYPE);
            info.put("USER", Build.USER);
            info.put("PRODUCT", Build.PRODUCT);
            info.put("ID", Build.ID);
            info.put("DISPLAY", Build.DISPLAY);
            info.put("HARDWARE", Build.HARDWARE);
            info.put("DEVICE", Build.DEVICE);
            info.put("BOOTLOADER", Build.BOOTLOADER);
            info.put("BOARD", Build.BOARD);
            info.put("CODENAME", Build.VERSION.CODENAME);

            // Reflection decides this value; it is false whenever the lookup fails.
            boolean harmony = isHarmonyOs();
            info.put("harmony", harmony);

            // The first value comes from the JVM default locale and the second from the resources
            // configuration, so each source is recorded separately.
            String lang1 = Locale.getDefault().getLanguage();
            String lang2 = activity.getResources().getConfiguration().locale.getLanguage();
            info.put("language", lang1);
            info.put("language2", lang2);

            String country1 = Locale.getDefault().getCountry();
            String country2 = activity.getResources().getConfiguration().locale.getCountry();
            info.put("country", country1);
            info.put("country2", country2);

            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
            info.put("baterValue", bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));

            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in
            // its lower 16 bits. GL ES 3.2 is therefore stored as the hex string "30002".
            int glesVersion = am.getDeviceConfigurationInfo().reqGlEsVersion;
            info.put("glesVersion", Integer.toHexString(glesVersion));

            // getPackageInfo can throw NameNotFoundException, which the catch below absorbs. The
            // install and update times are milliseconds since the epoch.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("InstallTime", pi.firstInstallTime);
            info.put("UpdateTime", pi.lastUpdateTime);

            info.put("TimeZome", getTimeZoneOffset());
            info.put("isRoot", EnvironmentCheck.isRooted());
        } catch (Exception e) {
            Log.d("DeviceInfoUtils", e.toString());
        }

        // The JSON form is used only for the debug log; the caller receives the map itself.
        String json = new Gson().toJson(info);
        Log.d("手机设备信息", json);
        return info;
    }

    /**
     * Returns the maximum supported screen height across all display modes.
     */
    public static int getScreenHeight(Activity activity) {
        // Activity.getDisplay exists from API 30; older versions use the window manager's default
        // display. The result is 0 if the display reports no modes.
        Display display;
        if (Build.VERSION.SDK_INT >= 30) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindowManager().getDefaultDisplay();
        }
        int maxHeight = 0;
        Display.Mode[] modes = display.getSupportedModes();
        for (int i = 0; i < modes.length; i++) {
            Display.Mode mode = modes[i];
            int h = mode.getPhysicalHeight();
            if (maxHeight < h) {
                maxHeight = h;
            }
        }
        return maxHeight;
    }

    /**
     * Returns the maximum supported screen width across all display modes.
     */
    public static int getScreenWidth(Activity activity) {
        // The width maximum is taken separately from any height, so the width and the height may
        // come from different modes.
        Display display;
        if (Build.VERSION.SDK_INT >= 30) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindowManager().getDefaultDisplay();
        }
        int maxWidth = 0;
        Display.Mode[] modes = display.getSupportedModes();
        for (int i = 0; i < modes.length; i++) {
            Display.Mode mode = modes[i];
            int w = mode.getPhysicalWidth();
            if (maxWidth < w) {
                maxWidth = w;
            }
        }
        return maxWidth;
    }

    /**
     * Returns the maximum physical width and height across all display modes.
     * PORTRAIT: [physicalWidth, physicalHeight]
     * otherwise: [physicalHeight, physicalWidth]
     */
    public static int[] getScreenSize(Activity activity) {
        // Example: with modes 1080x2400 and 720x1600 in landscape, physicalWidth is 1080 and
        // physicalHeight is 2400, so the result is [2400, 1080].
        int[] size = new int[2];
        int physicalWidth = 0;
        int physicalHeight = 0;
        Display display;
        if (Build.VERSION.SDK_INT >= 30) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindowManager().getDefaultDisplay();
        }
        Display.Mode[] modes = display.getSupportedModes();
        for (int i = 0; i < modes.length; i++) {
            Display.Mode mode = modes[i];
            int w = mode.getPhysicalWidth();
            if (physicalWidth < w) {
                physicalWidth = w;
            }
            int h = mode.getPhysicalHeight();
            if (physicalHeight < h) {
                physicalHeight = h;
            }
        }
        // Only portrait keeps the order; landscape and undefined orientations both take the
        // swapped branch.
        Configuration config = activity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            size[0] = physicalWidth;
            size[1] = physicalHeight;
        } else {
            // not portrait: the two values swap
            size[0] = physicalHeight;
            size[1] = physicalWidth;
        }
        return size;
    }

    /**
     * Returns the current local timezone offset in hours (e.g. +8).
     */
    public static int getTimeZoneOffset() {
        // Shifts a local calendar back by the whole-hour offset and measures the gap from the real
        // time. Example: at UTC+8 hourOffset is -8, the calendar moves back 8 hours and 8 ms, and
        // the 8h+8ms gap divides down to 8. At UTC-3 the gap is -3h-3ms, which truncates to -3. At
        // UTC+5:30 the result is 5.
        Long utc = new Date().getTime();
        Calendar cal = Calendar.getInstance();
        // Both offsets are in milliseconds. Each is truncated to whole hours before they are summed.
        int hourOffset = -((cal.get(Calendar.ZONE_OFFSET) / 3600000) + (cal.get(Calendar.DST_OFFSET) / 3600000));
        // This moves the calendar by hourOffset milliseconds, not hours. That is less than an hour
        // and disappears in the integer division.
        cal.add(Calendar.MILLISECOND, hourOffset);
        cal.add(Calendar.HOUR, hourOffset);
        Long local = cal.getTimeInMillis();
        return Long.valueOf((utc.longValue() - local.longValue()) / 3600000).intValue();
    }

    /**
     * Safe-area insets: [top, bottom] in portrait, [left, right] otherwise.
     * Null until {@link #readDisplayCutout} finds a display cutout.
     */
    public static int[] safeInsets;

    /** Bounding rects of display cutouts / notches. */
    public static ArrayList cutouts;

    /**
     * Same as applyDisplayCutoutThen with no follow-up callback.
     */
    public static void applyDisplayCutout(Activity activity) {
        applyDisplayCutoutThen(activity, null);
    }

    public static void applyDisplayCutoutThen(final Activity activity,
            final Runnable callback) {
        // DisplayCutout exists from API 28. On older versions this returns at once, and the
        // callback is never run.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        // The work is deferred through the decor view's queue so that it runs on the UI thread
        // once the view is attached, when the root insets are available; the callback runs after
        // the fields are updated.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.readDisplayCutout(activity);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * If the insets or the cutout are missing, it returns after logging, and safeInsets and
     * cutouts keep whatever values they had before.
     */
    public static void readDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets wi = decorView.getRootWindowInsets();
        if (wi == null) {
            Log.e("TAG", "rootWindowInsets为空了");
            return;
        }
        DisplayCutout dc = wi.getDisplayCutout();
        if (dc == null) {
            Log.e("TAG", "displayCutout为空了");
            return;
        }
        // Portrait records the top and bottom safe insets; any other orientation records left and
        // right.
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        int[] insets;
        if (portrait) {
            insets = new int[]{dc.getSafeInsetTop(), dc.getSafeInsetBottom()};
        } else {
            insets = new int[]{dc.getSafeInsetLeft(), dc.getSafeInsetRight()};
        }
        safeInsets = insets;
        List rects = dc.getBoundingRects();
        // safeInsets is replaced on every successful read, but cutouts is replaced only when there
        // is at least one bounding rect. Otherwise it keeps its previous list.
        if (rects != null && rects.size() != 0) {
            ArrayList rectList = new ArrayList();
            for (int i = 0; i < rects.size(); i++) {
                Rect r = (Rect) rects.get(i);
                Map rectInfo = new HashMap();
                rectInfo.put("x", r.left);
                rectInfo.put("y", r.top);
                // In portrait, width is right-left and height is the bottom edge; otherwise width
                // is the right edge and height is bottom-top. Example: portrait rect
                // (400,0,680,90) gives x 400, y 0, width 280, height 90.
                rectInfo.put("width", portrait ? r.right - r.left : r.right);
                rectInfo.put("height", portrait ? r.bottom : r.bottom - r.top);
                rectList.add(rectInfo);
            }
            cutouts = rectList;
        }
    }

    /**
     * Returns true if the running device is a HarmonyOS (华为 Harmony) device.
     */
    public static boolean isHarmonyOs() {
        boolean result;
        try {
            // The class is looked up by name and its static method is called by reflection. A
            // missing class, a missing method or a null brand all end in the catch and give false.
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildExClass.getMethod("getOsBrand")
                    .invoke(buildExClass);
            result = "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable ignored) {
            result = false;
        }
        return result;
    }

    /**
     * Divides the given value by the display's scaled density and rounds
     * to the nearest int.
     */
    public static int spToPx(Context context, float sp) {
        // Example: 50 at scaledDensity 3.0 gives 16.67, and adding 0.5 before the cast rounds it
        // to 17. For negative input the cast truncates toward zero instead of rounding.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((sp / scale) + 0.5f);
    }
}
