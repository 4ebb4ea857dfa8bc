/*
 * Saves uncaught exceptions whose stack trace mentions "cn.m4399" as JSON files in a crash folder
 * under the SDK main directory. Each exception is then passed on to whichever default handler was
 * set before. install chains the previous handler and, outside debug builds, queues a background
 * task that uploads every ".crash" file left from earlier runs. A file is deleted only once its
 * JSON parses and the report call returns; unparsable files stay on disk for the next install.
 */
package cmcc.login;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String crashDir;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(String crashDir, Thread. UncaughtExceptionHandler handler) {
        this.crashDir = crashDir;
        defaultHandler = handler;
    }

    public static void install() {
        // With a main directory of /data/files/sdk the crash folder is /data/files/sdk/crash; if
        // the folder can't be created, nothing is installed.
        String crashPath = SdkManager.getOptions().getMainDir() + File.separator + "crash";

        if (FileUtils.ensureDirectory(crashPath)) {
            // The previous default handler is captured here so that uncaughtException can still
            // pass the crash on to it.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashPath,
                    Thread.getDefaultUncaughtExceptionHandler()));

            if (!SdkManager.isDebugBuild()) {
                SdkManager.getExecutor().submit(new CrashReportTask(crashPath));
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        String content = stackTraceOf(error);
        // Traces that never mention the package are not written, and the folder is checked again
        // in case it was removed since install.
        if (isReportable(content)) {
            FileWriter writer;
            try {
                long crashTime = System.currentTimeMillis();
                JSONObject crashTrace = new ReportBuilder()
                        . setSubject("crash")
                        . put
                                ("stackTrace", content)
                        . build();
                // Named by the crash time in milliseconds, for example 1234567.crash; append false
                // overwrites a file from the same millisecond.
                writer = new FileWriter(crashFilePath(crashTime), false);
                writer.write(crashTrace.toString());
                writer.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                Logger.warn("Write trace message failed, %s", e1.getMessage());
            }
        }
        // Runs after the file is written, so the trace is on disk before a default handler that
        // may end the process.
        if (defaultHandler != null) {
            // call default handler.
            defaultHandler.uncaughtException(thread, error);
        }
    }

    private boolean isReportable(String stackTrace) {
        return stackTrace.contains("cn.m4399") && FileUtils.ensureDirectory(crashDir);
    }

    private String crashFilePath(long crashTime) {
        return crashDir + File.separator + crashTime + ".crash";
    }

    private String stackTraceOf(Throwable error) {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        try {
            PrintStream printStream = new PrintStream(byteArray);
            // The trace is printed into an in-memory buffer; toString below decodes it with the
            // platform default charset.
            error.printStackTrace(printStream);
        } finally {
            try {
                byteArray.close();
            } catch (IOException e1) {
                Logger.warn("Close stream failed: %s", e1.getMessage());
            }
        }
        return byteArray.toString();
    }

    private static class CrashReportTask implements Runnable {

        private final String crashDir;

        public CrashReportTask(String crashDir) {
            this.crashDir = crashDir;
        }

        private File[] listCrashFiles(String parent) {
            File fileParent = new File(parent);
            if (!fileParent.exists()) {
                Logger.debug("Parent of exception files not exists: %s", parent);
                return new File[0];
            }
            return fileParent.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".crash");
                }
            });
        }

        private void reportCrashes(String crashParent) {
            File[] crashFiles = listCrashFiles(crashParent);
            // listFiles returns null when the path is not a readable directory, so both null and
            // empty mean there is nothing to send.
            if (crashFiles == null || crashFiles.length <= 0) {
                return;
            }

            for (File crashFile : crashFiles) {
                String content = FileUtils.readFile(crashFile);
                try {
                    ReportRequest.reportErrors(new JSONObject(content));
                    boolean deleted = crashFile.delete();
                    Logger.debug("Report crash %s, %s", crashFile.getAbsolutePath(), deleted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            reportCrashes(crashDir);
        }
    }
}
