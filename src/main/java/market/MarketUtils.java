package market;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.runtime.ChannelUtils;

/**
 * Opens links and this app's page in a market app, from the application context.
 */
public class MarketUtils {

    public static void openDeepLink(String link) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Opens this app's page in the given store app. */
    public static void openAppStore(String storePackage) {
        openMarket(storePackage);
    }

    /** Opens this app's page in the given market app, or in any market when that one is missing. */
    public static void openMarket(String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + ChannelUtils.application.getPackageName()));
        intent.setPackage(marketPackage);
        if (!start(intent)) {
            intent.setPackage(null);
            start(intent);
        }
    }

    private static boolean start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ChannelUtils.application.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtils", "no app for " + intent);
            return false;
        }
    }
}
