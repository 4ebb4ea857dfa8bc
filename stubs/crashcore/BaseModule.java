// Stand-in for the Bugly SDK's module base class that CrashModule extends.
package crashcore;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

import app.crashreport.CrashListener;

public abstract class BaseModule {
    public int moduleId;

    public abstract String[] getTables();

    public abstract void init(Context context, boolean debugMode, CrashListener crashListener);

    public abstract void onStrategyUpdate(StrategyBean strategyBean);
}
