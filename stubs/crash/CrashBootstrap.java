// Stand-in for the Bugly crash-report SDK's entry calls (the crash report service is not had here):
// it logs or keeps what the app hands it, so the app's crash-report setup runs.
package crash;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashBootstrap {
    private static final String TAG = "CrashBootstrap";
    /** The user and the user data the app reported, kept as given. */
    public static String userId;
    public static final Map<String, String> userData = new HashMap<>();

    public static void init(Context context, String appId, boolean debug) {
        Log.i(TAG, "init " + appId + " debug=" + debug);
    }

    public static void setChannel(Context context, String channel) {
        Log.i(TAG, "channel " + channel);
    }

    public static void setUserId(String userId) {
        CrashBootstrap.userId = userId;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
