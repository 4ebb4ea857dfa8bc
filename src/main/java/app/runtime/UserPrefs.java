/*
 * Saves and reads app settings in the private SharedPreferences file "userData" through a static
 * context, so setContext must be called before any other method. Reads swallow failures and return
 * a default. Writes use commit, which saves before returning. Longs are read from strings, and
 * maps are stored and read as JSON text through Gson.
 */
package app.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 配置文件操作类
 */
public abstract class UserPrefs {

    /**
     * Null until setContext runs. Until then the getters return their defaults, putBoolean throws,
     * and the other writers print or ignore the error.
     */
    private static Context context;

    public static String getString(String key)
    {
        try {
            SharedPreferences preferences = context.getSharedPreferences("userData", context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return "";
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("userData", context.MODE_PRIVATE);
            return preferences.getBoolean(key, def);
        } catch (Exception ex) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("userData", context.MODE_PRIVATE);
            return preferences.getInt(key, def);
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Expects a decimal string such as "1700". A missing or empty value, a non-numeric string, or
     * a value stored with another type gives 0.
     */
    public static long getLong(String key) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("userData", context.MODE_PRIVATE);
            String timeStr = preferences.getString(key, "");
            if (!timeStr.equals(""))
                return Long.parseLong(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Map getMap(String key) {
        try {
            String str = getString(key);
            // Absent or empty text gives null, not an empty map.
            if (str == null || str.equals(""))
                return null;

            Gson gson = new Gson();
            // Gson reads JSON numbers into a raw Map as Double, so a map saved as {"n":1} comes
            // back with n = 1.0.
            Map<String, Object> map = gson.fromJson(str, Map.class);
            return map;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    //设置常用信息
    public static void setContext(Context cx) {
        context = cx;
    }

    public static void putBoolean(String key, boolean value) {
        // Unlike the other writers, this one has no try, so a null context throws to the caller.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("userData",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences("userData",
                    context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static void remove(String key) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences("userData",
                    context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences("userData",
                    context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as a string, so getString on the same key returns the JSON text.
     */
    public static void putMap(String key, Map map) {
        Gson gson = new Gson();
        String strJson = gson.toJson(map);
        putString(key, strJson);
    }

}
