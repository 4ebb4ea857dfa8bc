// Stand-in for the China Mobile one-key login SDK: the pre-login gives the masked number of the
// device SIM (see signin.SimNumber); the login opens GenLoginAuthActivity, which answers 103000 with
// a token for the number, or 200020 on back; 200010 without a number. Answers come on the main thread.
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SimNumber;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;
    private Context context;
    private GenAuthThemeConfig theme = new GenAuthThemeConfig.Builder().build();
    private GenLoginPageInListener pageInListener;
    private GenTokenListener loginListener;
    private int loginRequestCode;
    private String phone;
    private Activity page;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        phone = SimNumber.of(context);
        post(listener, requestCode, phone == null ? json(200010, "no phone number on the SIM")
                : put(json(103000, "true"), "securityphone", SimNumber.masked(phone)));
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        phone = SimNumber.of(context);
        if (phone == null) {
            post(listener, requestCode, json(200010, "no phone number on the SIM"));
            return;
        }
        loginListener = listener;
        loginRequestCode = requestCode;
        context.startActivity(new Intent(context, GenLoginAuthActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        theme = config;
    }

    public void quitAuthActivity() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    /** For the login page: the theme it draws. */
    public GenAuthThemeConfig getAuthThemeConfig() {
        return theme;
    }

    /** For the login page: the number it shows. */
    public String getSecurityPhone() {
        return SimNumber.masked(phone);
    }

    /** For the login page: it has started (200087). */
    public void onPageIn(Activity page) {
        this.page = page;
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087", json(200087, "page in"));
        }
    }

    /** For the login page: the login's one answer, with a token for the number on 103000. */
    public void answer(int resultCode, String desc) {
        GenTokenListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            JSONObject result = json(resultCode, desc);
            listener.onGetTokenComplete(loginRequestCode,
                    resultCode == 103000 ? put(result, "token", SimNumber.token(phone)) : result);
        }
    }

    private static void post(final GenTokenListener listener, final int requestCode, final JSONObject result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }

    private static JSONObject json(int resultCode, String desc) {
        return put(put(new JSONObject(), "resultCode", String.valueOf(resultCode)), "desc", desc);
    }

    private static JSONObject put(JSONObject json, String key, String value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
