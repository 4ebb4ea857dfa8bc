// Stand-in for the Bugly SDK's crash-report context: its handler, monitor and watcher do nothing
// but note their steps, as there is no report service here.
package crashcore;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

public class CrashContext {
    private static CrashContext instance;

    public final Context appContext;
    public final Part crashHandler = new Part("crash handler");
    public final Part monitor = new Part("monitor");
    public final Part watcher = new Part("watcher");

    public static class Part {
        private final String name;

        Part(String name) {
            this.name = name;
        }

        public void register() { CrashLogger.log(name + " registered"); }
        public void start() { CrashLogger.log(name + " started"); }
        public void runInMainProcess() { CrashLogger.log(name + " in main process"); }
        public void enable() { CrashLogger.log(name + " enabled"); }
        public void refresh() { CrashLogger.log(name + " refreshed"); }
        public void onStrategyChanged(StrategyBean strategy) { CrashLogger.log(name + " strategy changed"); }
    }

    private CrashContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized CrashContext create(Context context, boolean debugMode, Object strategy) {
        if (instance == null) {
            instance = new CrashContext(context);
            AppInfo.getInstance().processName = CrashUtil.getProcessName(context);
        }
        return instance;
    }

    public static synchronized CrashContext getInstance() {
        return instance;
    }

    public void prepare() {}
    public void startHandlers() {}
    public void start(int delay) {}
}
