package com.lanvelor.fnsdk.lib.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The named text values an FNSDK function takes or gives back.
 */
public class FNParam {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
