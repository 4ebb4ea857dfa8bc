/*
 * Gives the current time as decimal strings.
 */
package common.util;

public final class TimeUtils {
    /** Milliseconds since the epoch. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String currentTimeSeconds() {
        // Integer division truncates, e.g. 1699999999999 ms gives 1699999999.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
