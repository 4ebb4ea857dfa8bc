// Stand-in for the Bugly SDK's app-info holder; CrashContext.create fills the process name.
package crashcore;

public class AppInfo {
    private static final AppInfo instance = new AppInfo();
    public String processName = "";

    public static AppInfo getInstance() {
        return instance;
    }
}
