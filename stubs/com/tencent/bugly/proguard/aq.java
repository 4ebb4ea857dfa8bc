// Stand-in for the Bugly SDK's (obfuscated) network-change receiver: d adds an action, c
// would register it; with no report service here it only notes the actions.
package com.tencent.bugly.proguard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import crashcore.CrashLogger;

public class aq {
    private static final aq instance = new aq();
    private final List<String> actions = new ArrayList<>();

    public static aq b() {
        return instance;
    }

    public void d(String action) {
        actions.add(action);
    }

    public void c(Context context) {
        CrashLogger.log("watching " + actions);
    }
}
