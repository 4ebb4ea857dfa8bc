package support;

/**
 * The SDK's switches; the login screens read whether they may toast.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private boolean toastEnabled = true;

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isToastEnabled() {
        return toastEnabled;
    }
}
