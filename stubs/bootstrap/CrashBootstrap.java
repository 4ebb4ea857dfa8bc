// Stand-in for the Bugly SDK's bootstrap that CrashModule calls on init; the service isn't had here.
package bootstrap;

import android.content.Context;
import android.util.Log;

public class CrashBootstrap {
    public static void init(Context context) {
        Log.i("CrashBootstrap", "bootstrap " + context.getPackageName());
    }
}
