package cn.m4399.login.union.main;

import cmcc.login.ApiResult;
import cmcc.login.JsonValidator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's login config from the server: the carriers' keys and exchange addresses, and the
 * list of p3rd entries (carrier to service type) tried in order.
 */
public class ClientConfig implements ApiResult {
    private static String cuApi = "";
    private JSONObject config = new JSONObject();
    private int p3rd;

    /**
     * The China Unicom exchange and check address of the last loaded config.
     */
    public static String cuApi() {
        return cuApi;
    }

    @Override
    public boolean isSuccess(int status, JSONObject content) {
        return status == 200 && new JsonValidator()
                .requireEquals(100, "code").requireExists("result").validate(content);
    }

    @Override
    public void parse(JSONObject content) {
        config = content;
        cuApi = content.optString("cuApi");
    }

    public String cuKey() {
        return config.optString("cuKey");
    }

    public String cuPublicKey() {
        return config.optString("cuPublicKey");
    }

    public String cmId() {
        return config.optString("cmId");
    }

    public String cmKey() {
        return config.optString("cmKey");
    }

    public String cmApi() {
        return config.optString("cmApi");
    }

    public String ctKey() {
        return config.optString("ctKey");
    }

    public String ctSecret() {
        return config.optString("ctSecret");
    }

    public String ctApi() {
        return config.optString("ctApi");
    }

    /**
     * Whether pre-login also asks the server if the number is new, for this service type.
     */
    public boolean enableNewerCheck(String serviceType) {
        JSONArray types = config.optJSONArray("newerCheck");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optString(i).equals(serviceType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The current entry's service type for the carrier; a new number uses "<carrier>_newer" when
     * the entry has it. "" when the entry names none.
     */
    String getServiceType(boolean isNewUser, String mncType) {
        JSONObject entry = entries().optJSONObject(p3rd);
        if (entry == null) {
            return "";
        }
        return entry.optString(isNewUser ? mncType + "_newer" : mncType, entry.optString(mncType));
    }

    boolean hasNextP3rd() {
        return p3rd + 1 < entries().length();
    }

    void nextP3rd() {
        p3rd++;
    }

    void recycle() {
        p3rd = 0;
    }

    private JSONArray entries() {
        JSONArray entries = config.optJSONArray("p3rd");
        return entries != null ? entries : new JSONArray();
    }
}
