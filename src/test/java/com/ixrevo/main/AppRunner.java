package com.ixrevo.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.cocos.lib.JsbBridge;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.runtime.UiThreadHelper;

/**
 * Starts the app as a user does, for the launcher and the tests: the Application from the
 * manifest, then MainActivity; on the consent screen it presses Start. Script events go to the
 * callback the app registered with the engine.
 */
public final class AppRunner {
    public ActivityController<MainActivity> main;
    public final List<Intent> started = new ArrayList<>();
    /** The intent MainActivity starts with (null: the launcher's), e.g. a deep link's. */
    public Intent launch;

    /** Points the outside addresses the app names at the stand-in sign-in server on 127.0.0.1. */
    public static void pointAtStandIns() throws Exception {
        telrivio.TelriVioManager.serverUrl = signin.SignInServer.start();
    }

    /** Signs the package with the given certificates (none: unsigned). */
    public static void sign(Signature... signatures) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = signatures;
    }

    /** A fresh process: the statics a new process starts with, then the Application's onCreate. */
    public static void newProcess() throws Exception {
        setStatic("app.runtime.UserPolicy", "policyAccepted", false);
        setStatic("com.ixrevo.main.MainApplication", "initialized", false);
        setStatic("app.runtime.JsCallbackRegistry", "callbackRegistered", false);
        setStatic("app.runtime.GameUpdater", "instance", null);
        setStatic("app.runtime.Localizer", "translations", null);
        setStatic("com.util.UpdateManager", "instance", null);
        setStatic("com.util.ScreenRecordUtil", "instance", null);
        setStatic("app.core.GameSdk", "cachedChannel", null);
        app.runtime.GameConfig.backPressedType = 0;
        app.runtime.GameConfig.settings = null;
        UiThreadHelper.uiAllowed = false;
        telrivio.TelriVioManager.instance = null;
        pointAtStandIns();   // the start sends the phone login's init: to this machine, never outside
        JsbBridge.sent.clear();
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static void setStatic(String cls, String name, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts MainActivity; when the consent screen comes up and accept is true, presses Start. */
    public AppRunner start(boolean accept) throws Exception {
        newProcess();
        main = Robolectric.buildActivity(MainActivity.class, launch);
        // An activity's context shows on a display, as on a device (Robolectric makes it a non-UI one).
        ReflectionHelpers.setField(main.get().getBaseContext(), "mContextType", 2);
        main.setup();
        idle(0);
        if (accept && PolicyActivity.class.getName().equals(lastStarted())) {
            PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
            policy.findViewById(res.IdRes.btn_start).performClick();
            main.pause().resume();
        }
        idle(600);
        return this;
    }

    /** Hands one script event to the app, as the engine does, and lets the main looper run. */
    public void script(String event, String data) {
        JsbBridge.getCallback().onScript(event, data);
        idle(0);
    }

    /** Runs the main looper for the given time, collecting the activities the app starts. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next);
        }
    }

    public String lastStarted() {
        return started.isEmpty() ? null : started.get(started.size() - 1).getComponent().getClassName();
    }

    /** Runs the action and gives the status it hands System.exit, or -1 when it doesn't exit. */
    public static int exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
