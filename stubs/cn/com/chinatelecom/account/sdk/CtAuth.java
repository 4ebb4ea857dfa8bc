// Stand-in for the China Telecom one-key login SDK: the pre-login gives an access code for the
// device SIM's number (see signin.SimNumber); the login opens ui.AuthActivity, which answers 0 with
// the access code and an auth code, 80200 on back or return, 80201 for another way; -1 without a
// number. Answers come on the main thread.
package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.TraceLogger;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SimNumber;

public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private Context context;
    private String phone;
    private String accessCode;
    private AuthPageConfig pageConfig;
    private AuthViewConfig viewConfig;
    private ResultListener loginListener;
    private Activity page;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.context = context.getApplicationContext();
    }

    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        phone = SimNumber.of(context);
        accessCode = phone == null ? null : SimNumber.token(phone);
        final String result = phone == null ? result(-1, "no phone number on the SIM")
                : result(0, "success");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public void openAuthActivity(Activity activity, AuthPageConfig pageConfig, AuthViewConfig viewConfig,
                                 ResultListener listener) {
        this.pageConfig = pageConfig;
        this.viewConfig = viewConfig;
        loginListener = listener;
        activity.startActivity(new Intent(activity, AuthActivity.class));
        activity.overridePendingTransition(pageConfig.startEnterAnim, pageConfig.startExitAnim);
    }

    public void finishAuthActivity() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    /** For the pages: the configs they are built from. */
    public AuthPageConfig getPageConfig() {
        return pageConfig;
    }

    public AuthViewConfig getViewConfig() {
        return viewConfig;
    }

    /** For the login page: the number it shows. */
    public String getMaskedNumber() {
        return SimNumber.masked(phone);
    }

    public void onPageIn(Activity page) {
        this.page = page;
    }

    /** For the login page: the login's one answer. */
    public void answer(int code, String msg) {
        ResultListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onResult(result(code, msg));
        }
    }

    private String result(int code, String msg) {
        try {
            JSONObject result = new JSONObject().put("result", code).put("msg", msg);
            if (code == 0) {
                result.put("data", new JSONObject().put("accessCode", accessCode)
                        .put("authCode", UUID.randomUUID().toString())
                        .put("expiredTime", System.currentTimeMillis() + 120 * 1000)
                        .put("operatorType", "CT"));
            }
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
