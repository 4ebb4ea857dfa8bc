// For the tests: the vivo channel plug-in that a vivo build links in; it keeps the calls ChannelSdk makes by name.
package com.third;

import java.util.ArrayList;
import java.util.List;

public class VivoSDK {
    public static final List<String> calls = new ArrayList<>();

    public static void openAppBBS() {
        calls.add("openAppBBS");
    }
}
