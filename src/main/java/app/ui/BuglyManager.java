/*
 * Sets up crash reporting through CrashBootstrap and tags reports with user details after login or
 * registration. initBugly starts the reporter with the application and the build id. init then
 * sets the channel for an activity once per process. reportUserInfo attaches the user id, server,
 * uin and build type. Every public entry first checks isEnabled, which returns true, so none of
 * them returns early at that point.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.runtime.ChannelUtils;
import app.runtime.GameConfig;
import app.runtime.NativeBridge;
import crash.CrashBootstrap;

import org.json.JSONObject;

/**
 * 
 * Bugly 封装类
 *
 **/
public class BuglyManager {

    /**
     * Volatile so that the double-checked lock in getInstance sees a fully built instance from
     * other threads.
     */
    private static volatile BuglyManager   instance;

    /**
     * Set by the first init call so later calls return early and the channel is set at most once;
     * it is read and written without a lock.
     */
    private static boolean        initialized;

    private Activity        activity;

    public BuglyManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the singleton under a class lock on first use; later calls only swap in the given
     * activity, so the most recent caller's activity is kept.
     */
    public static BuglyManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new BuglyManager(activity);
                }
            }
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    public static void init(Activity activity) {
        if (!isEnabled()) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        getInstance(activity);
        CrashBootstrap.setChannel(activity, ChannelUtils.getChannel());
    }

    public static void initBugly(Application application) {
        if (!isEnabled()) {
            return;
        }
        CrashBootstrap.init(application, GameConfig.buildId, false);
    }

    private static boolean isEnabled() {
        return true;
    }

    public static void reportUserInfo(String userId, String server, JSONObject jsonObject) {
        try {
            if (!isEnabled()) {
                return;
            }
            // Only whether the login or register key is present matters, not its value. A missing
            // uin makes getString throw, the catch logs it, and nothing is tagged.
            boolean isLogin = jsonObject.has("login");
            boolean isRegister = jsonObject.has("register");
            String uin = jsonObject.getString("uin");
            if (isLogin || isRegister) {
                CrashBootstrap.setUserId(userId);
                CrashBootstrap.putUserData(NativeBridge.activity, "server", server);
                CrashBootstrap.putUserData(NativeBridge.activity, "uin", uin);
                String buildType = ChannelUtils.getMetaData(NativeBridge.activity, "APP_BUILDTYPE");
                CrashBootstrap.putUserData(NativeBridge.activity, "buildType", buildType);
            }
        } catch (Exception e) {
            Log.e("BuglySDK", "error:" + e.toString());
        }
    }

}
