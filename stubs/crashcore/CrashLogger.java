// Stand-in for the Bugly SDK's logger.
package crashcore;

import android.util.Log;

public class CrashLogger {
    public static void log(String msg) {
        Log.i("CrashModule", msg);
    }
}
