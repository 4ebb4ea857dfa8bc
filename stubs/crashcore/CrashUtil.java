// Stand-in for the Bugly SDK's process helper.
package crashcore;

import android.content.Context;

public class CrashUtil {
    public static String getProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }
}
