/*
 * Returns alternate wording for a few fixed UI strings when langMode is nonzero; otherwise the
 * text comes back unchanged. The table and langMode are set up lazily on the first translate call.
 */
package app.runtime;

import java.util.HashMap;
import java.util.Map;

public abstract class Localizer {
    public static int langMode = 0;
    private static Map translations = null;

    public static String getStringById(int resId) {
        return translate(ChannelUtils.application.getString(resId));
    }

    public static String translate(String key) {
        initTranslations();
        if (langMode == 0) return key;
        return translations.containsKey(key) ? (String) translations.get(key) : key;
    }

    private static void initTranslations() {
        if (translations == null) {
            translations = new HashMap();
            // langMode is read from the "global_lang" preference, with 1 as the default for
            // Taiwan. The table is filled only if it is nonzero at this point, so setting langMode
            // later still returns keys unchanged.
            langMode = UserPrefs.getInt("global_lang", ChannelUtils.isTaiwan() ? 1 : 0);
            if (langMode != 0) {
                translations.put("联网失败，请检查设置网络是否开启。", "聯網失敗，請檢查設定網路是否開啟。");
                translations.put("再按一次退出游戏", "再按一次退出遊戲");
            }
        }
    }
}
