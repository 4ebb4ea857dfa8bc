// Stand-in for the Weibo SDK's share callback.
package callback;

import error.ShareError;

public interface ShareCallback {
    void onComplete();

    void onCancel();

    void onShareFailed(ShareError e);
}
