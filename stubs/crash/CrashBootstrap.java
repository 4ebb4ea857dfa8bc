// Stand-in for the Bugly crash-report SDK's entry calls (the crash report service is not had here):
// it logs what the app hands it, so the app's crash-report setup runs.
package crash;

import android.content.Context;
import android.util.Log;

public class CrashBootstrap {
    private static final String TAG = "CrashBootstrap";

    public static void init(Context context, String appId, boolean debug) {
        Log.i(TAG, "init " + appId + " debug=" + debug);
    }

    public static void setChannel(Context context, String channel) {
        Log.i(TAG, "channel " + channel);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
