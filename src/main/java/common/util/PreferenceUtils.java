/*
 * Stores a time as "last_time" in the app-private "rapid_auth" preferences; apply writes
 * asynchronously.
 */
package common.util;

import android.content.Context;

public final class PreferenceUtils {
    public static void saveLastTime(Context context, long time) {
        context.getSharedPreferences("rapid_auth", Context.MODE_PRIVATE).edit().putLong("last_time", time).apply();
    }
}
