// Stand-in for the Cocos engine's JsbBridge, the channel between the game's script and native
// code. It keeps the one registered callback so that a launcher or test can deliver script events
// to it (getCallback), and records and prints each message native code sends to the script.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class JsbBridge {

    public interface ICallback {
        void onScript(String event, String data);
    }

    private static ICallback callback;

    /** Every sendToScript so far, as "event data". */
    public static final List<String> sent = new ArrayList<>();

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    /** The callback the app registered, which the engine calls with each script event. */
    public static ICallback getCallback() {
        return callback;
    }

    public static void sendToScript(String event, String data) {
        String line = event + (data == null ? "" : " " + data);
        synchronized (sent) {
            sent.add(line);
        }
        System.out.println("to script: " + line);
    }

    public static void sendToScript(String event) {
        sendToScript(event, null);
    }
}
