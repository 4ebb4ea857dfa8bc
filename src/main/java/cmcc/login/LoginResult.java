/*
 * Parses the JSON reply from the CtAuth auth activity into a result code, a message, and the
 * accessCode and authCode that are later signed and exchanged for the login. Code 0 means success.
 * The BY_USER and LOGIN_BY_OTHER constants let the caller tell which failures close the page
 * without an error report.
 */
package cmcc.login;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResult {
    static final int BY_USER = 80200;
    static final int LOGIN_BY_OTHER = 80201;

    private int code;
    private String message;

    private String reqId;

    String accessCode;

    String authCode;

    private String expiredTime;

    private String operatorType;

    static LoginResult parse(String r) {
        LoginResult result = new LoginResult();
        if (TextUtils.isEmpty(r)) {
            return result;
        }

        try {
            JSONObject obj = new JSONObject(r);
            // A reply with no result key gets 80101 and so fails isSuccess; on malformed JSON,
            // fields set before the exception are kept.
            result.code = obj.optInt("result", 80101);
            result.message = obj.optString("msg", "");
            result.reqId = obj.optString("reqId");

            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                // Inside data, missing codes become empty strings; if data itself is absent, they
                // stay null.
                result.accessCode = data.optString("accessCode", "");
                result.authCode = data.optString("authCode", "");
                result.expiredTime = data.optString("expiredTime", "");
                result.operatorType = data.optString("operatorType", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    String getMessage() {
        return message;
    }

    boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "CtLoginResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", accessToken='" + accessCode + '\'' +
                ", authCode='" + authCode + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", reqId='" + reqId + '\'' +
                '}';
    }

    int getCode() {
        return code;
    }
}
