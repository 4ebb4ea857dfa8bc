package common.util;

import android.content.Context;

import java.io.File;

/** The folder the SDK's log files go to, under the app's files folder. */
public final class LogFileUtils {
    public static File logPath;

    public static void initLogPath(Context context) {
        logPath = new File(context.getFilesDir(), "telrivio_log");
        logPath.mkdirs();
    }
}
