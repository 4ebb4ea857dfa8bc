// Stand-in for the China Unicom one-key login SDK's pre-login: it reads the device SIM's number and
// answers, on the main thread, with an access token for it and the masked number.
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.base.api.CallBack;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SimNumber;

public class UiOauthManager {
    private final Context context;

    private UiOauthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UiOauthManager getInstance(Context context) {
        return new UiOauthManager(context);
    }

    public void login(int timeoutMs, final CallBack<Object> callBack) {
        final String phone = SimNumber.of(context);
        final String traceId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phone == null) {
                    callBack.onFailed(1, 0, "no phone number on the SIM", traceId);
                    return;
                }
                try {
                    JSONObject data = new JSONObject()
                            .put("accessToken", SimNumber.token(phone))
                            .put("mobile", SimNumber.masked(phone));
                    callBack.onSuccess(0, "success", 0, data, traceId);
                } catch (JSONException e) {
                    callBack.onFailed(2, 0, e.getMessage(), traceId);
                }
            }
        });
    }
}
