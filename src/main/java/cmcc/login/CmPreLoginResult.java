/*
 * Parsed pre-login reply from the SDK; isValid says whether it can still be used, which needs both
 * a success code and an unexpired timestamp.
 */
package cmcc.login;

import org.json.JSONObject;

class CmPreLoginResult {
    int resultCode = 80104;
    String desc;
    String operatorType;
    String traceId;
    long expiredAt;

    static CmPreLoginResult parse(JSONObject json) {
        CmPreLoginResult status = new CmPreLoginResult();
        // A raw 0 or a missing code normalises to 80104; only a raw 103000 becomes 0.
        status.resultCode = ResultCodes.normalizeCode(json.optInt("resultCode", 80104),
                80104);
        status.desc = json.optString("desc", "false");
        status.operatorType = json.optString("operatorType", "");
        // scripExpiresIn is added to the millisecond clock as it stands; the default 120 * 1000
        // gives two minutes.
        status.expiredAt = System.currentTimeMillis() + json.optLong("scripExpiresIn", 120 * 1000);
        status.traceId = json.optString("traceId", "");

        return status;
    }

    @Override
    public String toString() {
        return "CmPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultDesc='" + desc + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", traceId='" + traceId + '\'' +
                ", expiredAt=" + expiredAt +
                '}';
    }

    boolean isValid() {
        return resultCode == 0 && System.currentTimeMillis() < expiredAt;
    }
}
