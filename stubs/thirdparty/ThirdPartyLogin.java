// Stand-in for the third-party sign-in SDKs that SingleLoginActivity hands the other login types
// to: none is here, so it answers as a user who backs out of the sign-in page.
package thirdparty;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ThirdPartyLogin {
    public interface CancelListener {
        void onCancel(String msg);
    }

    public static void login(Activity activity, int type, CancelListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCancel("login " + type + " cancel"));
    }
}
