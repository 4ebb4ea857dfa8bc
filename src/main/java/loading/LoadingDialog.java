package loading;

import android.app.Activity;

/**
 * The login flow's loading indicator. Nothing in the app shows one, so there is nothing to hide.
 */
public class LoadingDialog {

    public static void hideLoading(Activity activity, String message) {
    }
}
