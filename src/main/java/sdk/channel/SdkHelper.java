/*
 * Keeps one process-wide SdkHelper that holds the most recent Activity.
 */
package sdk.channel;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import org.json.JSONObject;

public class SdkHelper {

    private static volatile SdkHelper instance;

    private Activity activity;

    public SdkHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * The first call creates the instance under a lock with a second null check; each later call
     * swaps in the given activity, so the helper points at the last caller's Activity.
     */
    public static SdkHelper getInstance(Activity activity) {

        if (instance == null) {
            synchronized (SdkHelper.class) {
                if (instance == null) {
                    instance = new SdkHelper(activity);
                }
            }
        } else {
            instance.activity = activity;
        }

        return instance;
    }


    public static void init(Application app) {

    }

    public static void trackEvent(Map trackInfo) {
    }

    public static void trackJsonEvent(String eventCode, String assetId, JSONObject data) {

    }


    public void release() {
    }


}
