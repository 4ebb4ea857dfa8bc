// Stand-in for the vivo channel plug-in that a vivo build links in and ChannelSdk loads by name:
// no vivo store or community is here, so each call is logged and kept in calls.
package com.third;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VivoSDK {
    public static final List<String> calls = new ArrayList<>();

    /** Checks the vivo store for a newer version. */
    public static void appUpdate() {
        called("appUpdate");
    }

    /** Opens the game's vivo community. */
    public static void openAppBBS() {
        called("openAppBBS");
    }

    /** Confirms to vivo that the orders in the map were delivered. */
    public static void payReceiveGoods(Map goods) {
        called("payReceiveGoods " + goods);
    }

    private static void called(String call) {
        Log.i("VivoSDK", call);
        calls.add(call);
    }
}
