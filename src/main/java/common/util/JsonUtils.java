/*
 * Builds the small JSON strings carrying an int code and a message.
 */
package common.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    /** {"code":code,"msg":msg}, the form every rapid-auth error message takes. */
    public static String buildJsonMessage(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
    }
}
