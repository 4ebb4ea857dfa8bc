// Stand-in for the China Unicom one-key login SDK's pre-login: it reads the device SIM's number and
// answers, on the main thread, with an access token for it and the masked number.
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sdk.base.api.CallBack;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UiOauthManager {
    private final Context context;

    private UiOauthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UiOauthManager getInstance(Context context) {
        return new UiOauthManager(context);
    }

    /**
     * The token carries the number for the stand-in server: base64url of "number:nonce".
     */
    public void login(int timeoutMs, final CallBack<Object> callBack) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line = manager == null ? null : manager.getLine1Number();
        final String number = line == null ? "" : line.replaceAll("\\D", "");
        final String traceId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (number.length() < 11) {
                    callBack.onFailed(1, 0, "no phone number on the SIM", traceId);
                    return;
                }
                String phone = number.substring(number.length() - 11);
                String token = Base64.getUrlEncoder().encodeToString(
                        (phone + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
                try {
                    JSONObject data = new JSONObject()
                            .put("accessToken", token)
                            .put("mobile", phone.substring(0, 3) + "****" + phone.substring(7));
                    callBack.onSuccess(0, "success", 0, data, traceId);
                } catch (JSONException e) {
                    callBack.onFailed(2, 0, e.getMessage(), traceId);
                }
            }
        });
    }
}
