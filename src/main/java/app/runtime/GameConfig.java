package app.runtime;

import java.util.Map;

/**
 * Process-wide settings held in static fields that any class reads and writes directly.
 * launchParams, updateUrl, settings and extras start null. The other strings start non-null.
 */
public abstract class GameConfig {
    public static boolean enabled = true;
    public static boolean debugMode;
    public static String channel = "";
    public static boolean firstLaunch;
    public static boolean paused;
    public static int retryCount;
    public static String buildId = "2220b9bb30";
    public static String userId = "";
    public static String token = "";
    public static int sessionCount;
    public static String launchParams;
    public static String referrer = "";
    public static Map settings;
    public static int screenWidth;
    public static int screenHeight;
    public static Map extras;
    public static boolean loggedIn;
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled;
    public static boolean updateRequired;
    public static String updateUrl;
}
