/*
 * Reads the data URI of the activity's launch intent and flattens its scheme, host, path and query
 * into one string. storeLaunchParams keeps that string in GameConfig.launchParams, and
 * reportLaunchParams sends it to the script side as "onShowParame".
 */
package app.runtime;

import android.app.Activity;
import android.net.Uri;

public abstract class IntentParser {
    public static void storeLaunchParams(Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (uri != null)
            try {
                String str = uri.toString().split("\\?")[1];
                GameConfig.launchParams = ("app_scheme" + uri.getScheme() + "&" + "app_host" + uri.getHost() + "&" + "app_path" + uri.getPath() + "&" + str);
            } catch (Exception exception) {
            }
    }

    public static void reportLaunchParams(Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (uri != null)
            try {
                String str = uri.toString().split("\\?")[1];
                NativeBridge.sendToScript("onShowParame", "app_scheme" + uri.getScheme() + "&" + "app_host" + uri.getHost() + "&" + "app_path" + uri.getPath() + "&" + str);
            } catch (Exception exception) {
            }
    }
}
