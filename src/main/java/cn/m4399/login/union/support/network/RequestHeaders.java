/*
 * Holds the header map a RequestBuilder sends. It is seeded with a User-Agent built from the
 * system http.agent value plus the user agents set in SdkManager options.
 */
package cn.m4399.login.union.support.network;

import java.util.HashMap;
import java.util.List;

import cmcc.login.SdkManager;

public class RequestHeaders {
    private HashMap<String, String> values;

    static RequestHeaders defaults() {
        RequestHeaders header = new RequestHeaders();
        header.values = new HashMap<>();
        return header.put("User-Agent", userAgent());
    }

    public static String userAgent() {
        String ua = System.getProperty("http.agent");
        List<UserAgent> list = SdkManager.getOptions().userAgents;
        if (list != null && list.size() > 0) {
            for (UserAgent item : list) {
                // position 0 表示加在前面，其余加在后面
                if (item.position == 0) {
                    ua = item.value + " " + ua;
                } else {
                    ua = ua + " " + item.value;
                }
            }
        }

        return ua;
    }

    HashMap<String, String> getValues() {
        return values;
    }

    public RequestHeaders put(String key, String value) {
        // Needs values to exist already, as defaults ensures, because the map putParam returns is
        // not stored, and its rules apply: empty keys are ignored and null values become "".
        RequestBuilder.putParam(values, key, value);
        return this;
    }
}
