/*
 * Parses the CtAuth pre-login JSON reply and decides whether that pre-login can still be used. A
 * fresh object means no pre-login yet: it has code 80104, for which getMessage returns a localized
 * not-pre-logged-in text. isValid needs code 0 and an expiredTime still in the future.
 */
package cmcc.login;

import android.text.TextUtils;

import cn.m4399.login.union.R;

import org.json.JSONException;
import org.json.JSONObject;

class PreLoginResult {
    int code = 80104;
    String operatorType;

    private String message;

    private String accessCode;

    private long expiredTime;

    static PreLoginResult parse(String json) {
        PreLoginResult result = new PreLoginResult();

        if (TextUtils.isEmpty(json)) {
            return result;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            // A missing result keeps 80104; code -10008 gets the app's own over-limit message
            // instead of the SDK text.
            result.code = jsonObject.optInt("result", 80104);
            result.message = jsonObject.optString("msg", "");
            if (result.code == -10008) {
                result.message = ResHelper.getString(R.string.m4399_login_error_over_limit);
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                result.accessCode = data.optString("accessCode");
                // Compared with System.currentTimeMillis, so it is read as epoch milliseconds; a
                // missing value is 0, which makes isValid false.
                result.expiredTime = data.optLong("expiredTime");
                result.operatorType = data.optString("operatorType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the parsed message if present, then the not-pre-login text for 80104, and otherwise
     * a fixed fallback.
     */
    String getMessage() {
        if (!TextUtils.isEmpty(message)) return message;

        if (code == 80104) {
            return ResHelper.getString(R.string.ct_account_error_not_pre_login);
        }

        return "Unknown error";
    }

    @Override
    public String toString() {
        return "CtPreLoginStatus{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }

    /**
     * Whether pre-login succeeded and has not expired yet.
     */
    boolean isValid() {
        return code == 0
                && System.currentTimeMillis() < expiredTime;
    }
}
