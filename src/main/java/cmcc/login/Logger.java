/*
 * Static logging helper that prefixes each message with the thread id and the calling class and
 * method, and writes every level through Log.e under one upper-cased tag. configure should run
 * before any logging, since the tag starts null and debugEnabled starts false. info and printValue
 * are gated by level, while debug and debugValue need debugEnabled and go through logLong, which
 * splits long text.
 */
package cmcc.login;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

final public class Logger {
    private static String tag;
    private static int level;
    private static boolean debugEnabled;

    /**
     * tag must be non-null, since toUpperCase is called on it.
     */
    static void configure(String tag, String level) {
        Logger.tag = tag.toUpperCase();
        // ANDROID_LOG_VERBOSE, ANDROID_LOG_DEBUG, ANDROID_LOG_INFO, ANDROID_LOG_WARN, ANDROID_LOG_ERROR, ANDROID_LOG_SILENT
        debugEnabled = Log.isLoggable(Logger.tag, Log.VERBOSE) || "debug".equalsIgnoreCase(level);
    }

    public static void info(String msg, Object... args) {
        if (Log.DEBUG >= level) {
            Log.e(tag, buildMessage(msg, args));
        }
    }

    public static void debugValue(Object object) {
        // 对象信息全部输出
        if (debugEnabled) {
            logLong(buildMessage("%s", String.valueOf(object)));
        }
    }

    public static void error(String msg, Object... args) {
        Log.e(tag, buildMessage(msg, args));
    }

    public static void debug(String msg, Object... args) {
        if (debugEnabled) {
            logLong(buildMessage(msg, args));
        }
    }

    /**
     * Splits text because logcat cuts single entries near 4000 characters. For example, 9000
     * characters print as 0 to 4000, 4000 to 8000, then the last 1000.
     */
    public static void logLong(String log) {
        int LOG_MAX_LENGTH = 4000;
        int strLength = log.length();
        if (strLength < LOG_MAX_LENGTH) {
            Log.e(tag, log);
            return;
        }
        int start = 0;
        while (start < strLength) {
            int end = start + LOG_MAX_LENGTH;
            if (strLength <= end) {
                Log.e(tag, log.substring(start));
                // Moving start past the end finishes the loop after the last piece.
                start += strLength;
                continue;
            }
            Log.e(tag, log.substring(start, end));
            start = end;
        }
    }

    public static void errorValue(Object object) {
        // 对象信息全部输出
        Log.e(tag, buildMessage("%s", String.valueOf(object)));
    }

    public static void warn(String msg, Object... args) {
        Log.e(tag, buildMessage(msg, args));
    }

    public static void printValue(Object object) {
        // 对象信息全部输出
        if (Log.DEBUG >= level) {
            Log.e(tag, buildMessage("%s", String.valueOf(object)));
        }
    }

    /**
     * Gives "[thread id] Class.method: text", formatted with Locale.US.
     */
    private static String buildMessage(String msg, Object... args) {
        if (args != null) {
            msg = String.format(Locale.US, msg, args);
        }

        String at, fully;
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        int stackIndex = 2;
        // 0: buildMessage, 1: the logging method
        // Filter the real position
        while (stackIndex < trace.length
                && trace[stackIndex].getClass().equals(Logger.class)) {
            stackIndex++;
        }

        // Kept when the stack is too short to reach a caller.
        at = "<unknown>";
        if (stackIndex < trace.length) {
            fully = trace[stackIndex].getClassName();
            // Keeps the simple class name. For an anonymous class like CtLoginProvider$1 the part
            // after $ is all digits, so the result is CtLoginProvider$1.onResult, while
            // Outer$Inner gives Inner.method.
            fully = fully.substring(fully.lastIndexOf('.') + 1);
            String classname = fully.substring(fully.lastIndexOf('$') + 1);
            if (TextUtils.isDigitsOnly(classname)) {
                at = fully + "." + trace[stackIndex].getMethodName();
            } else {
                at = classname + "." + trace[stackIndex].getMethodName();
            }
        }

        return String.format(Locale.US, "[%d] %s: %s",
                Thread.currentThread().getId(),
                at,
                msg);

    }
}
