/*
 * Process-wide settings held in mutable static fields that other code reads and writes, for
 * example IntentParser storing launchParams. enabled and tapTapAntiAddiction start true, most
 * string fields start empty, and the rest keep Java defaults until they are assigned.
 */
package app.runtime;

import java.util.Map;

public abstract class GameConfig {
    public static boolean enabled = true;
    public static boolean debugMode;
    public static String channel = "";
    public static boolean tapOpenQualify;
    public static boolean sensorLog;
    public static int retryCount;
    public static String buildId = "2220b9bb30";
    public static String userId = "";
    public static String token = "";
    public static int backPressedType;
    public static String launchParams;
    public static String shareUrl = "";
    public static Map settings;
    public static int tvAutoload;
    public static int overtimeLoad;
    public static Map extras;
    public static boolean openLog;
    public static boolean tapTapAntiAddiction = true;
    public static boolean openAddiction;
    public static boolean tapTapCloseRep;
    public static String updateUrl;
}
