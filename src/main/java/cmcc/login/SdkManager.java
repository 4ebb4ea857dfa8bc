/*
 * Static home for SDK-wide state: the Options given to init, the application context, and a thread
 * pool created on first use. The Options constructor writes the shared appContext. Building any
 * Options therefore replaces the context, including the throwaway default that getOptions returns
 * before init. init stores the options and starts VolleyHelper with that context; once both
 * options and a context are set, later init calls do nothing.
 */
package cmcc.login;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.TraceLogger;
import cn.m4399.login.union.support.network.UserAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkManager {
    private static Options options;
    private static ExecutorService executor;
    /**
     * Set only by the Options constructor; read by init, getAppContext, getMainDir and toString.
     */
    static Context appContext;

    public static void configureLogger(String tag, String level) {
        Logger.configure(tag, level);
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            // Created on the first call and reused afterwards, sized by defaultThreadCount.
            executor = Executors.newFixedThreadPool(defaultThreadCount());
        }
        return executor;
    }

    public static boolean isDebugBuild() {
        // Case-insensitive, so "Debug" counts; a null build type gives false.
        return "debug".equalsIgnoreCase(options.sdkBuildType);
    }

    public static Options getOptions() {
        // Before init, each call returns a new default Options that keeps the current appContext.
        return options == null ? new Options(appContext) : options;
    }

    /**
     * Four threads per core, clamped to 5..12: one core gives 4, raised to 5; two give 8; four
     * give 16, cut to 12.
     */
    private static int defaultThreadCount() {
        int cores = Runtime.getRuntime().availableProcessors();
        int count = cores * 4;
        if (count < 5) {
            return 5;
        }
        return Math.min(count, 12);
    }


    public static void init(Options newOptions) {
        // Both must be set to block a re-init; with options but no context, the new options
        // replace the old ones.
        if (options != null && appContext != null) {
            return;
        }

        Logger.debug("%s", newOptions);
        options = newOptions;
        // appContext is whatever the latest Options constructor wrote, because the constructor
        // sets the shared static.
        VolleyHelper.init(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static class Options {
        /**
         * Appended to by addUserAgent in call order; duplicates are kept.
         */
        public final List<UserAgent> userAgents = new ArrayList<>();
        public String appId;
        public String authority = "";
        public String sdkName;
        public String sdkVersion;
        public String sdkBuildType;
        private String mainDir;
        public boolean uploadCrash = false;
        public boolean ignoreSslError = true;
        public boolean debuggable;
        public TraceLogger traceLogger;

        public Options(Context context) {
            appContext = context;
        }

        public Options setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Options setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Options setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "appContext=" + appContext +
                    ", appId='" + appId + '\'' +
                    ", authority='" + authority + '\'' +
                    ", sdkName='" + sdkName + '\'' +
                    ", sdkVersion='" + sdkVersion + '\'' +
                    ", sdkBuildType='" + sdkBuildType + '\'' +
                    ", mainDir='" + mainDir + '\'' +
                    ", userAgent='" + userAgents + '\'' +
                    ", uploadCrash=" + uploadCrash +
                    ", ignoreSslError=" + ignoreSslError +
                    ", debuggable=" + debuggable +
                    '}';
        }

        /**
         * SDK 相关文件夹的主目录，未设置时在应用文件目录下按 sdkName 生成
         *
         * @return SDK 文件夹的主目录
         */
        public String getMainDir() {
            // Computed once and cached; if the folder cannot be created, mainDir stays null and
            // the next call tries again.
            if (TextUtils.isEmpty(mainDir)) {
                // context.getExternalFilesDir(null)：SD 卡
                // context.getFilesDir()：系统数据内存 xxx/files
                File baseDir = appContext. getExternalFilesDir(null);
                // getExternalFilesDir returns null when shared storage is unavailable, so
                // app-internal storage is the fallback.
                if (baseDir == null) {
                    baseDir = appContext.getFilesDir();
                }
                if (FileUtils.
                        ensureDirectory(baseDir, sdkName)) {
                    // For base /x/files and sdkName demo this gives /x/files/demo.
                    mainDir = baseDir.getAbsolutePath() + File.separator + sdkName;
                }
            }

            return mainDir;
        }

        public Options setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Options addUserAgent(UserAgent userAgent) {
            userAgents.add(userAgent);
            return this;
        }
    }
}
