// Stand-in for the Bugly SDK's system-info registration; there is no report service to feed.
package crashcore;

import android.content.Context;

public class SystemUtil {
    public static void register(Context context) {
        CrashLogger.log("system info of " + context.getPackageName());
    }
}
