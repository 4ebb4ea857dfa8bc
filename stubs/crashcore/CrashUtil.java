// Stand-in for the Bugly SDK's process helper.
package crashcore;

import android.content.Context;

public class CrashUtil {
    public static String getProcessName(Context context) {
        // Without android:process the app runs in the process named after its package.
        String name = context.getApplicationInfo().processName;
        return name != null ? name : context.getPackageName();
    }
}
