// Stand-in for the Weibo SDK's API factory.
package weiboapi;

import android.content.Context;

public class WeiboApiFactory {
    public static WeiboApi create(Context context) {
        return new WeiboApi();
    }
}
