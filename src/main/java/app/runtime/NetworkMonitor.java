/*
 * The constructor registers a connectivity broadcast receiver on the activity that reports network
 * state to the script side as networkUpdateEvent. It sends "0" when neither mobile nor Wi-Fi is
 * connected, "1" for Wi-Fi, and NativeBridge.getNetworkType() for mobile. With verbose set, each
 * change also shows a toast. Exceptions inside the receiver are ignored.
 */
package app.runtime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    private Activity activity;
    private BroadcastReceiver receiver;

    public NetworkMonitor(Activity context, final boolean verbose) {
        this.activity = context;
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context ctx, Intent intent) {
                try {
                    ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
                        // Mobile is checked first, so when both networks are connected, the mobile
                        // type is reported.
                        if (mobile != null && mobile.isConnected()) {
                            if (verbose) NativeBridge.showToast("Gprs 网络连接上了！");
                            NativeBridge.sendToJsWithValue(EventNames.networkUpdateEvent, "" + NativeBridge.getNetworkType());
                        } else if (wifi.isConnected()) {
                            if (verbose) NativeBridge.showToast("Wifi 网络连接上了！");
                            NativeBridge.sendToJsWithValue(EventNames.networkUpdateEvent, "1");
                        }
                    } else {
                        if (verbose) NativeBridge.showToast("网络断开了！");
                        NativeBridge.sendToJsWithValue(EventNames.networkUpdateEvent, "0");
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        };
        // Registration happens in the constructor, so the receiver is active for this activity as
        // soon as the object is created.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        this.activity.registerReceiver(this.receiver, filter);
    }
}
