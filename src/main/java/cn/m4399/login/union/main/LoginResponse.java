/*
 * Holds the parsed answer of a token exchange. For a full login it keeps uid, tokens and the
 * register flag. For the multiple-account case it keeps a masked phone number and the candidate
 * accounts. isSuccess runs first and records the server's code, and parse then branches on that
 * recorded code, so the two must be called in that order on the same instance.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountCandidate;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import cmcc.login.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponse implements ApiResult {
    final List<AccountCandidate> candidates = new ArrayList<>();
    protected boolean register;
    protected String uid;
    protected String accessToken;
    protected String refreshToken;
    String desensitizedPhone;
    protected boolean newer;
    private int code;

    public String accessToken() {
        return accessToken;
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject jsonObject) {
        // A missing "code" key gives 0, which fails the check below.
        code = jsonObject.optInt("code");
        return statusCode == HttpURLConnection.HTTP_OK
                && (code == 100 || code == LoginErrorCodes.ERROR_MULTI_USER)
                && !jsonObject.isNull("result");
    }

    @Override
    public void parse(JSONObject json) {
        // Any other recorded code takes the multi-account branch. That includes 100001, and also
        // the default 0 if isSuccess never ran on this instance.
        if (code == 100) {
            uid = json.optString("uid");
            accessToken = json.optString("accessToken");
            refreshToken = json.optString("refreshToken");
            // Only an explicit 1 marks a registration; a missing key or any other value gives
            // false.
            register = json.optInt("register", 0) == 1;
        } else {
            desensitizedPhone = json.optString("phone", "1**********");

            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject accJo = data.optJSONObject(i);
                    // Entries in "data" that are not JSON objects are skipped rather than failing
                    // the whole parse.
                    if (accJo == null) {
                        continue;
                    }
                    candidates.add(new AccountCandidate(accJo.optString("uid"),
                            accJo.optString("username"), accJo.optString("nick"),
                            accJo.optString("loginTime"), accJo.optString("sface")));
                }
            }
        }
    }

    public String refreshToken() {
        return refreshToken;
    }

    public boolean register() {
        return register;
    }

    @Override
    public String toString() {
        return "User{"
                + "uid='" + uid + '\''
                + ", accessToken='" + accessToken + '\''
                + ", refreshToken='" + refreshToken + '\''
                + ", register='" + register + '\''
                + ", newer='" + newer + '\''
                + '}';
    }

    public String uid() {
        return uid;
    }
}
