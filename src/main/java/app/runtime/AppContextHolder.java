package app.runtime;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The game's application context, bound once the game starts.
 */
public abstract class AppContextHolder {

    public static Context appContext;

    public static void bind(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    /**
     * The uid becomes the openid that goes raw into form bodies (NativeBridge.reportLogDetail), so
     * it is URL-encoded: '&' or '=' in it can't split a field. null gives "".
     */
    public static String encodeUid(String uid) {
        try {
            return uid == null ? "" : URLEncoder.encode(uid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return uid;
        }
    }
}
