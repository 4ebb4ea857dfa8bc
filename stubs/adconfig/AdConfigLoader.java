// Stand-in for the ad SDK's config loader: keeps the ad settings the script sends (replay, price, group ids).
package adconfig;

import java.util.HashMap;
import java.util.Map;

public class AdConfigLoader {
    public static final Map<String, Object> config = new HashMap<>();

    public static void loadConfig(Map<String, Object> settings) {
        config.putAll(settings);
    }
}
