// Stand-in for the WeChat SDK's reading of its responses (handleIntent): WeChat comes back to the
// entry activities with its response in the intent's extras, and the SDK hands it to the app's
// handler. Sign-in and share responses are read as WeChat hands them. No WeChat app is here to pay,
// so a pay response answers unpaid (-2, the user cancelled) whatever its extras say, unless a
// test's own call to payNext sets the next answer.
package social;

import android.content.Intent;

public class WxApi {
    /** Command type of a pay response. */
    public static final int TYPE_PAY = 5;
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static int nextPayErrCode = -2;

    public interface EventHandler {
        void onResponse(int type, int errCode, String errStr, String authCode);
    }

    /** For a test: the error code the next pay response answers (0 paid, -2 cancelled, else failed). */
    public static void payNext(int errCode) {
        nextPayErrCode = errCode;
    }

    /** A sign-in or share response: command type, error code (0 done, -2 cancelled), error text, sign-in code. */
    public static boolean handleIntent(Intent intent, EventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
        handler.onResponse(intent.getIntExtra("_wxapi_command_type", 0), intent.getIntExtra(ERR_CODE, 0),
                intent.getStringExtra("_wxapi_baseresp_errstr"), intent.getStringExtra("_wxapi_sendauth_resp_token"));
        return true;
    }

    /** A pay response: no payment is made here, so it answers unpaid unless a test set otherwise. */
    public static boolean handlePayIntent(Intent intent, EventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
        int errCode = nextPayErrCode;
        nextPayErrCode = -2;
        handler.onResponse(TYPE_PAY, errCode, errCode == 0 ? null : "not paid", null);
        return true;
    }
}
