/*
 * Judges and parses the check-phone reply: success needs HTTP 200, a "code" field equal to 100 and
 * a "result" field, and parse maps "newer" == 1 to true and anything else, or a missing field, to
 * false.
 */
package cn.m4399.login.union.cu;

import cmcc.login.ApiResult;
import cmcc.login.JsonValidator;

import org.json.JSONObject;

public class CuCheckPhoneResponse implements ApiResult {

    boolean newer;

    @Override
    public boolean isSuccess(int statusCode, JSONObject content) {
        return statusCode == 200 && new JsonValidator()
                .requireEquals(100, "code").requireExists(new String[]{"result"}).validate(content);
    }

    @Override
    public void parse(JSONObject content) {
        // newer 新用户标识, 1: 新用户, 0: 非新用户.
        newer = content.optInt("newer", 0) == 1;
    }
}
