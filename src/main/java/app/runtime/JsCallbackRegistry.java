package app.runtime;

import android.util.Log;

import com.cocos.lib.JsbBridge;

import callback.JsCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JsCallbackRegistry {
    /**
     * The flag is static, so setCallback is called at most once per process, on the first
     * addHandler of any instance; that callback serves the handlers of every instance.
     */
    private static boolean callbackRegistered = false;

    private static Map handlers = new HashMap() {
    };
    public void addHandler(String eventName, JsCallback callback) {
        if (!callbackRegistered)
            registerJsCallback();
        // A second handler for the same event name replaces the first.
        handlers.put(eventName, callback);
    }

    private void registerJsCallback() {
        callbackRegistered = true;
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            public void onScript(String event, String params) {
                Log.d("onScript", event + ":" + params);
                // Matching handlers run on NativeBridge.activity's UI thread, not the thread that
                // delivers the script event.
                for (Map.Entry entry : (Set<Map.Entry>) handlers.entrySet()) {
                    if (((String)entry.getKey()).equals(event)) {
                        NativeBridge.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ((JsCallback)entry.getValue()).invoke(params);
                            }
                        });
                    }
                }
            }
        });
    }
}
