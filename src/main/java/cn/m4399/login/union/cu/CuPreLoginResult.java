/*
 * Records the outcome of one China Unicom pre-login. A new instance means no pre-login yet, with
 * code ERROR_NOT_PRE_LOGIN. The factory method of builds one from the SDK's callback and copies
 * the token and masked number from its JSON data. The AlResult constructor wraps a failed
 * new-number check. isSuccess needs both code 0 and a non-empty token. errorInfo packs the failure
 * fields into JSON for reports.
 */
package cn.m4399.login.union.cu;

import android.text.TextUtils;

import cn.m4399.login.union.main.LoginErrorCodes;
import cn.m4399.login.union.support.AlResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One China Unicom pre-login: code 0 with the access token and the masked number, or a failure.
 * An empty result (80104) means no pre-login yet.
 */
class CuPreLoginResult {
    int code = LoginErrorCodes.ERROR_NOT_PRE_LOGIN;
    String message = "";
    String accessToken = "";
    String desensitisedPhone = "";
    boolean newer;
    private int requestCode;
    private String traceId = "";

    CuPreLoginResult() {
    }

    CuPreLoginResult(int code, String message, int requestCode, String traceId) {
        this.code = code;
        this.message = message;
        this.requestCode = requestCode;
        this.traceId = traceId;
    }

    /**
     * From a failed new-number check.
     */
    CuPreLoginResult(AlResult<?> result) {
        this(result.code(), result.message(), 0, "");
    }

    /**
     * data is the SDK's JSON with "accessToken" and "mobile".
     */
    static CuPreLoginResult of(int code, String message, int requestCode, String traceId, Object data) {
        CuPreLoginResult result = new CuPreLoginResult(code, message, requestCode, traceId);
        // Data of any other type, null included, leaves the token and phone empty, so isSuccess
        // stays false even when the code is 0.
        if (data instanceof JSONObject) {
            result.accessToken = ((JSONObject) data).optString("accessToken");
            result.desensitisedPhone = ((JSONObject) data).optString("mobile");
        }
        return result;
    }

    boolean isSuccess() {
        return code == 0 && !TextUtils.isEmpty(accessToken);
    }

    String errorInfo() {
        try {
            return new JSONObject().put("code", code).put("msg", message)
                    .put("requestCode", requestCode).put("traceId", traceId).toString();
        } catch (JSONException e) {
            // If building the JSON fails, the report falls back to the bare code, e.g. "80104".
            return String.valueOf(code);
        }
    }

    @Override
    public String toString() {
        return "CuPreLoginResult{code=" + code + ", message='" + message + "', phone='"
                + desensitisedPhone + "', newer=" + newer + ", traceId='" + traceId + "'}";
    }
}
