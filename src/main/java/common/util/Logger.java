/*
 * Wraps android.util.Log. The one-argument forms and logWithData use the PhoneAuthSdk tag, the
 * two-argument forms take the caller's tag, and only info logs above debug level.
 */
package common.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "PhoneAuthSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWithData(String msg, String data) {
        Log.d(TAG, msg + " " + data);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
