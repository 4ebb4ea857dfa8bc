// Stand-in for the WeChat share SDK: no WeChat app is here, so a share answers as a user who
// backs out of WeChat (503, share cancelled).
package social;

import dispatch.CallbackDispatcher;

public class ShareRouter {
    private static final ShareRouter instance = new ShareRouter();

    public static ShareRouter getInstance() {
        return instance;
    }

    /** mode 1 shares to a chat, 2 to the moments. */
    public void share(String text, String imagePath, int mode) {
        CallbackDispatcher.dispatch(503, null);
    }
}
