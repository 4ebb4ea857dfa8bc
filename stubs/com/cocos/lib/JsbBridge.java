// Stand-in for the Cocos engine's JsbBridge, the channel between the game's script and native
// code. It keeps the one registered callback so that a launcher or test can deliver script events
// to it (getCallback), and records and prints each message native code sends to the script.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class JsbBridge {

    public interface ICallback {
        void onScript(String arg0, String arg1);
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

    public static void sendToScript(String arg0, String arg1) {
        String line = arg0 + (arg1 == null ? "" : " " + arg1);
        synchronized (sent) {
            sent.add(line);
        }
        System.out.println("to script: " + line);
    }

    public static void sendToScript(String arg0) {
        sendToScript(arg0, null);
    }
}
