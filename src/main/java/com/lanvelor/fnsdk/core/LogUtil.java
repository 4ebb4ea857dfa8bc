/*
 * Writes info-level lines to the Android log under the tag FNSDK.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class LogUtil {
    private static final String TAG = "FNSDK";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
