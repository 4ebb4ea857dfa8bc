package com.ixrevo.main;

import android.app.Application;

import app.core.GameSdk;
import app.runtime.ChannelUtils;
import app.runtime.GameConfig;
import app.runtime.UiThreadHelper;
import app.runtime.UserPolicy;
import app.runtime.UserPrefs;

public class MainApplication extends Application {
    private static MainApplication instance;
    private static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ChannelUtils.application = this;
        UserPrefs.setContext(this);
        GameConfig.channel = ChannelUtils.getChannel(this);
        // Before consent the SDKs wait: MainActivity.onResume calls initApplication once it is given.
        if (UserPolicy.isPolicyAccepted()) {
            initApplication();
        }
    }

    /** Starts the SDKs and lets queued UI work run; once per process. */
    public static void initApplication() {
        if (initialized) {
            return;
        }
        initialized = true;
        GameSdk.init(instance);
        UiThreadHelper.allowUi(instance);
    }
}
