package telrivio;

import android.content.Context;

import org.json.JSONObject;

/** Events of the number-auth layer: the pre-fetch and the login page report through these. */
public interface AuthCallback {
    void onAuthSuccess(Context context, JSONObject object);

    void onCancel();

    void onPreload(Context context, JSONObject object);

    void onComplete(Context context, JSONObject object);

    void onToggle(boolean checked);

    /** Pre-fetch failed. */
    void onPreLoginFailure(String message, int code);

    /** Login failed. */
    void onFailure(String message, int code);

    /** Pre-fetch succeeded. */
    void onPreLoginSuccess(String message, int state);

    /** Login page result carrying the carrier token. */
    void onLoginResult(String result, int code);
}
