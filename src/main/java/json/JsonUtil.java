package json;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Typed reads from the Maps that Gson makes of the script's JSON. Gson gives every number as a
 * Double, so 3 arrives as 3.0; the readers turn it back into the int or text the caller means.
 */
public abstract class JsonUtil {

    public static int getInt(Map map, String key) {
        return getInt(map, key, 0);
    }

    /** A number or numeric text, truncated; def when missing or not a number. */
    public static int getInt(Map map, String key, int def) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? def : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** true, a non-zero number, "true" or "1"; def when missing. */
    public static boolean getBoolean(Map map, String key, boolean def) {
        Object value = map == null ? null : map.get(key);
        if (value == null) return def;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        return value.equals("true") || value.equals("1");
    }

    public static boolean getBooleanOrDefault(Map map, String key, boolean def) {
        return getBoolean(map, key, def);
    }

    /** The nested object, or null when missing or not an object. */
    public static Map getMap(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Map ? (Map) value : null;
    }

    /** Text as it is, a whole number without ".0", an object or list as JSON; "" when missing. */
    public static String getString(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value == null) return "";
        if (value instanceof String) return (String) value;
        if (value instanceof Double && (Double) value % 1 == 0) return String.valueOf(((Double) value).longValue());
        return new Gson().toJson(value);
    }
}
