/*
 * Static pass-throughs to Android Log, at DEBUG and ERROR level.
 */
package log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
