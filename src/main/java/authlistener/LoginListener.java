package authlistener;

import android.content.Context;

import org.json.JSONObject;

/** The login page's events, and the platform token once the carrier token is exchanged. */
public interface LoginListener {
    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);

    void onCheckboxListenerSet(Context context, JSONObject jsonObject);

    void onBackPressed();

    void onCheckChanged(boolean checked);

    void onTokenSuccess(String token, String carrier);

    void onTokenFailure(String message);
}
