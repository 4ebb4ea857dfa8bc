/*
 * Turns the JSON from the SDK token callback into a code, description, token and absolute expiry,
 * which CmUnionAuth uses to choose between token exchange and failure handling.
 */
package cmcc.login;

import org.json.JSONObject;

public class CmLoginStatus {
    int resultCode;
    String desc;
    String authType;
    String authTypeDes;
    String token;
    String traceId;
    long expiredAt;

    static CmLoginStatus parse(JSONObject json) {
        CmLoginStatus result = new CmLoginStatus();
        // normalizeCode maps 103000 to 0 and 200020 to 80200, while a raw 0 or a missing code ends
        // up as 3, so isSuccess holds only for a raw 103000.
        result.resultCode = ResultCodes.normalizeCode(json.optInt("resultCode", 3),
                3);
        result.desc = json.optString("desc", "");
        result.authType = json.optString("authType");
        result.authTypeDes = json.optString("authTypeDes");
        result.token = json.optString("token");
        result.traceId = json.optString("traceId");
        // tokenExpiresIn is in seconds: 60 gives now + 60000 ms, and a missing value counts as
        // 120.
        result.expiredAt = System.currentTimeMillis() + json.optLong("tokenExpiresIn", 120) * 1000;

        return result;
    }

    public boolean isFallbackCode() {
        return resultCode == 102102 ||
                resultCode == 102101;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    @Override
    public String toString() {
        return "CmPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultDesc='" + desc + '\'' +
                ", authType='" + authType + '\'' +
                ", authTypeDes='" + authTypeDes + '\'' +
                ", token='" + token + '\'' +
                ", traceId='" + traceId + '\'' +
                ", expiredAt=" + expiredAt +
                '}';
    }
}
