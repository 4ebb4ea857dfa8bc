// Stand-in for the ad platform SDK's settings store: keeps the platform settings the script sends.
package adplatform;

import java.util.HashMap;
import java.util.Map;

public class AdPlatformStore {
    public static final Map<String, Object> settings = new HashMap<>();

    public static void store(Map<String, Object> values) {
        settings.putAll(values);
    }
}
