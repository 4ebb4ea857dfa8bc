/*
 * Reads string values from the app's default shared preferences.
 */
package cmcc.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsHelper {

  public static String getString(String key, String def) {
    String ret = def;
    SharedPreferences prefs = getPrefs();
    if (prefs != null) {
      String value = prefs.getString(key, def);
      // Empty values count as missing: a stored "", an absent key or null prefs all return def.
      if (!TextUtils.isEmpty(value)) {
        ret = value;
      }
    }
    return ret;
  }

  private static SharedPreferences getPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(SdkManager.getAppContext());
  }
}
