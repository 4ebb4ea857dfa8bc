// Stand-in for the China Unicom one-key login SDK's setup calls; the stand-in needs no keys or cache.
package com.sdk.base.module.manager;

import android.content.Context;

public class SDKManager {
    public static void setUseCache(boolean useCache) {
    }

    public static void init(Context context, String appKey, String publicKey) {
    }
}
