/*
 * Sets up crash reporting once per process through an eagerly created singleton. init builds the
 * crash context, registers its crash handler, starts the monitor and handlers, and adds a
 * main-process step when two process-name lookups agree. It then registers system and connectivity
 * receivers, wrapping all of it in a depth counter reported to the strategy manager.
 * onStrategyUpdate forwards each new strategy to that context's handler, monitor and watcher.
 */
package app.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.proguard.aq;

import bootstrap.CrashBootstrap;

import crashcore.AppInfo;
import crashcore.BaseModule;
import crashcore.CrashContext;
import crashcore.CrashLogger;
import crashcore.CrashUtil;
import crashcore.StrategyManager;
import crashcore.SystemUtil;

public class CrashModule extends BaseModule {
    /**
     * getInstance rewrites moduleId to 1004 on every call before returning this.
     */
    private static CrashModule instance = new CrashModule();
    /**
     * Raised before setup and lowered after it, with each value passed to the strategy manager, so
     * a normal init goes 0, 1, 0.
     */
    private static int initDepth = 0;
    private boolean initialized = false;

    public static CrashModule getInstance() {
        instance.moduleId = 1004;
        return instance;
    }

    @Override
    public String[] getTables() {
        return new String[]{"t_cr"};
    }

    /**
     * Initialize the crash module.
     */
    @Override
    public synchronized void init(Context context, boolean debugMode,
                                  CrashListener crashListener) {

        // Set before the setup steps, so any later call returns here.
        if (context == null || initialized) {
            return;
        }
        CrashLogger.log("Initializing crash module.");

        ++initDepth;
        StrategyManager.getInstance().setInitDepth(initDepth);

        initialized = true;

        CrashBootstrap.init(context);

        applyCallback(context, crashListener);

        /* 初始化CrashReport. */
        CrashContext ct = CrashContext.create(context, debugMode, null);

        ct.crashHandler.register();
        ct.monitor.start();

        String processName = AppInfo.getInstance().processName;
        String strategyProcessName = CrashUtil.getProcessName(ct.appContext);
        if (processName.equals(strategyProcessName)) {
            ct.monitor.runInMainProcess();
        }
        ct.prepare();
        ct.startHandlers();
        ct.start(0);
        // Enabled only after prepare, startHandlers and start(0) have run.
        ct.monitor.enable();

        {
            SystemUtil.register(context);

            {
                aq act = aq.b();
                act.d("android.net.conn.CONNECTIVITY_CHANGE");
                act.c(context);
            }
        }

        --initDepth;
        StrategyManager.getInstance().setInitDepth(initDepth);

    }

    @Override
    public void onStrategyUpdate(StrategyBean strategyBean) {
        if (strategyBean == null) {
            return;
        }
        CrashContext context = CrashContext.getInstance();
        // Null before init has built the context; the update is then dropped.
        if (context != null) {
            context.crashHandler.onStrategyChanged(strategyBean);
            context.monitor.onStrategyChanged(strategyBean);
            context.watcher.refresh();
        }
    }

    private synchronized void applyCallback(Context context, CrashListener crashListener) {
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
