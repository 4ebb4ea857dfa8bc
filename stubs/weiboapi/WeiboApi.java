// Stand-in for the Weibo SDK's API. No Weibo app is here, so a share goes to the web share page,
// and it answers as that page does when the user backs out of it: a cancel.
package weiboapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;

import callback.ShareCallback;
import error.ShareError;
import message.ShareMessage;

public class WeiboApi {
    /** Result the share page hands back: 0 shared, 1 cancelled, 2 failed. */
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";

    public void registerApp(Context context, AuthInfo authInfo, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }

    public boolean isAppInstalled() {
        return false;
    }

    public void shareMessage(Activity activity, ShareMessage message, boolean useApp) {
        if (activity instanceof ShareCallback) {
            new Handler(Looper.getMainLooper()).post(() -> handleResultIntent(null, (ShareCallback) activity));
        }
    }

    public void handleResultIntent(Intent data, ShareCallback callback) {
        int result = data == null ? 1 : data.getIntExtra(EXTRA_RESULT, 1);
        if (result == 0) {
            callback.onComplete();
        } else if (result == 2) {
            callback.onShareFailed(new ShareError());
        } else {
            callback.onCancel();
        }
    }
}
