/*
 * Downloads game resource zip packages over HTTP, checks them and installs them into a game
 * directory under the app's storage root, reporting progress and outcomes through NativeBridge
 * messages and JS events. initInstance creates the single instance, and its constructor also sets
 * the static rootDir used by the static helpers that list, check and delete local files.
 * startDownload, handleUpdateConfig and checkVersionAsync reach downloadFile on worker threads.
 * downloadFile either reuses an existing zip whose MD5 matches or streams a fresh or resumed
 * download, then calls unzipAndInstall. Installation extracts into a sibling temp directory,
 * deletes the zip and copies into place. retryCount and UpdateManager.mode decide whether a
 * failure requests a reload or posts a final error.
 */
package app.runtime;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import res.StringRes;
import app.ui.ProgressDialog2;
import com.util.UpdateManager;

/**
 * 游戏资源更新器
 * 单例模式，管理游戏热更新下载和安装流程
 */
public class GameUpdater {
    private static volatile GameUpdater instance;
    /**
     * rootDir and gamePath are static but assigned in the constructor, so static helpers such as
     * getGameDir build paths from an empty root until an instance exists.
     */
    private static String rootDir = "";
    private static String gamePath = "";
    private static String gameDirName = "pandaHomeLand";
    private Activity activity;
    private String currentUrl;
    private ProgressDialog2 progressDialog;
    /**
     * Decremented before each failure decision; once it drops below zero the failure is final
     * instead of triggering a reload. handleUpdateConfig and the cancel button set it to 0, so the
     * next failure after either is final.
     */
    private int retryCount = 1;
    /**
     * A null or empty value skips MD5 verification after download. startDownload clears it and
     * handleUpdateConfig sets it from the config.
     */
    private String expectedMd5;
    /**
     * Written by the cancel button on the UI thread and read by the download loop on a worker
     * thread; volatile makes the write visible to that loop.
     */
    private volatile boolean cancelled;

    public GameUpdater(Activity activity) {
        this.activity = activity;
        // After a download failed with EACCES the ExternalFilesDirFail preference is 1 and
        // internal storage is used instead. A null external dir also falls back to getFilesDir.
        File dir = UserPrefs.getString("ExternalFilesDirFail").equals("1") ? null : activity.getExternalFilesDir(null);
        rootDir = (dir != null ? dir : activity.getFilesDir()) + "/";
        gamePath = "game/";    // the game's files as the assets hold them under game/
    }

    private boolean unzipAndInstall(File zipFile, boolean retry) {
        // getParent has no trailing slash, so for a zip in /x/game the temp dir is /x/gamenew/, a
        // sibling of the target /x/game/ rather than a child of it.
        String tmpPath = zipFile.getParent() + "new/";
        File tmpDir = new File(tmpPath);
        String targetDir = zipFile.getParent() + "/";
        // Clearing the temp dir first keeps files from an earlier failed extraction out of this
        // install.
        NativeBridge.deleteRecursively(tmpDir);

        // 计算压缩包内文件总大小（用于进度计算）
        long totalUncompressedSize = 0;
        try {
            // This first pass only sums entry sizes from the zip's central directory to get a
            // denominator for the progress percentage.
            ZipFile df = new ZipFile(zipFile.getAbsolutePath());
            Enumeration<? extends ZipEntry> enu = df.entries();
            while (enu.hasMoreElements()) {
                totalUncompressedSize += enu.nextElement().getSize();
            }
            df.close();
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.toString();
            // 读不到中央目录时按较大的总量估算进度
            if (err.indexOf("invalid CEN header (bad signature)") > -1) {
                // This fallback total is 2,097,152,000 bytes, so percentages stay low. Other read
                // errors leave the total at 0, and the file-count estimate below is used instead.
                totalUncompressedSize = 2048 * 1024 * 1000;
            }
        }

        // 正式开始解压
        String errMsg = "";
        int totalFileCount = 0;
        try (FileInputStream fis = new FileInputStream(zipFile.getAbsolutePath());
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry;
            long extractedSize = 0;
            int lastPercent = 0;

            while ((entry = zis.getNextEntry()) != null) {
                try {
                    int BUF_SIZE = 4096;
                    byte buffer[] = new byte[BUF_SIZE];
                    int count = 0;
                    String zname = entry.getName();
                    File zFile = new File(tmpPath + zname);

                    // 安全检查：确保解压路径在目标目录内，防止路径遍历攻击
                    String canonicalPath = zFile.getCanonicalPath();
                    String canonicalTmpPath = tmpDir.getCanonicalPath() + File.separator;
                    // The entry is accepted only if its canonical path starts with one of three
                    // prefixes: the raw temp path, that path with data/user/0/ rewritten to
                    // data/data/, or the canonical temp dir. Otherwise the thrown exception is
                    // caught below as an error for this entry and extraction continues.
                    if (!canonicalPath.startsWith(tmpPath)
                            && !canonicalPath.startsWith(tmpPath.replace("data/user/0/", "data/data/"))
                            && !canonicalPath.startsWith(canonicalTmpPath)) {
                        throw new Exception("other_path:" + canonicalPath);
                    }
                    // 目录类型: 仅创建目录
                    if (zname.endsWith("/")) {
                        zFile.mkdirs();
                        continue;
                    }
                    // 文件类型: 创建父目录并解压文件
                    File parentDir = new File(zFile.getParent());
                    if (!parentDir.exists()) parentDir.mkdirs();
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(zFile), BUF_SIZE)) {
                        // zis.read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry's data.
                        while ((count = zis.read(buffer, 0, BUF_SIZE)) != -1)
                            bos.write(buffer, 0, count);
                    }

                    // 报进度：能取到总大小时按大小算，否则按文件个数估算
                    totalFileCount++;
                    extractedSize += entry.getSize();
                    // Without a known total, progress assumes about 20 files: the 5th file gives
                    // 5*100/20 = 25, and from the 20th file on it stays at 100.
                    int percent = Math.min(100, totalFileCount * 100 / 20);    //按约20个文件估算
                    if (totalUncompressedSize != 0)
                        percent = Math.min(100, (int) (extractedSize * 100 / totalUncompressedSize));
                    // A message is posted only when the integer percent changes, not once per
                    // file.
                    if (lastPercent != percent) {
                        NativeBridge.postMessage(24, "" + percent);
                        lastPercent = percent;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String err = e.toString();

                    // A per-entry error is recorded but the loop continues, so later entries still
                    // extract. Only the last error message is kept.
                    errMsg = "unzip-1:" + err;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.toString();
            errMsg = "unzip-2:" + err + "--" + zipFile.getName();
        }

        // 删除下载文件
        zipFile.delete();
        if (errMsg.equals("")) {
            try {
                // The copy runs only when no entry failed. It receives the file count and max(1,
                // count/100); for example, 350 files gives 3.
                FileUtils.copyDirectoryWithProgress(tmpPath, targetDir, totalFileCount, Math.max(1, totalFileCount / 100));
            } catch (Exception e) {
                String exStr = e.toString();
                errMsg = "renameTo-2:" + exStr;
            }

        }
        if (!errMsg.equals("")) {
            // 删除临时目录
            NativeBridge.deleteRecursively(tmpDir);

            // Every caller in this class passes true, so a failure always goes through this retry
            // decision.
            if (retry) {
                // 重试下载
                if (--retryCount < 0) {
                    NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, errMsg);
                    NativeBridge.postMessage(20, "更新失败，建议重启游戏");
                } else {
                    NativeBridge.postMessage(16, "");
                    if (UpdateManager.mode == 1) {
                        String exStr = errMsg;
                        NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, exStr);
                        NativeBridge.postMessage(20, "更新失败，请检查网络是否正常");
                        return false;
                    }

                    NativeBridge.sendToJs(EventNames.reloadEvent);       //reload
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 列出游戏目录下所有文件（去掉目录前缀，逗号分隔）
     */
    public static String listLocalFiles() {
        // Each collected path has the getGameDir()+gameDirName prefix removed wherever it occurs.
        // Paths without that prefix are left unchanged.
        String fileRootDir = getGameDir();
        ArrayList<String> fileNames = new ArrayList<String>();
        FileUtils.collectFilePaths(new File(fileRootDir), fileNames);
        for (int i = 0; i < fileNames.size(); i++) {
            String fname = fileNames.get(i);
            fname = fname.replace(getGameDir() + gameDirName, "");
            fileNames.set(i, fname);
        }
        try {
            // An empty list joins to an empty string.
            return String.join(",", fileNames);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 根据各包的文件清单(.txt)找出需要下载的包名，逗号分隔返回
     */
    public static String filterMissingFiles(String fileNameArr, boolean isCheckLocalFiles, String exFlag, String exPath) {
        long time1 = System.currentTimeMillis();
        String[] newFileNames = fileNameArr.split(",");
        String missingFiles = "";
        // Walking backwards reverses the order of the result. For example, input a,b,c with every
        // package missing returns c,b,a.
        for (int i = newFileNames.length - 1; i >= 0; i--) {    // 倒序检查
            String nextRoot;
            // The package named exFlag keeps its manifest and files under exPath; every other
            // package is looked up under the gameDirName folder.
            if (newFileNames[i].equals(exFlag)) {
                nextRoot = getGameDir() + exPath;
            } else {
                nextRoot = getGameDir() + gameDirName + "/";
            }
            // Each package is described by a manifest named after it plus .txt, listing its files
            // one per line. A missing manifest alone marks the package for download.
            String fname = nextRoot + newFileNames[i] + ".txt";
            boolean isToDownload = false;
            if (!new File(fname).exists()) {
                isToDownload = true;
            } else if (isCheckLocalFiles) {  //检查包内文件完整性
                String subFileNames = FileUtils.readTextFile(fname);
                String[] subNames = subFileNames.split("\n");
                // The first listed file that is absent marks the package and ends the scan of its
                // manifest.
                for (int j = 0; j < subNames.length; j++) {
                    fname = nextRoot + subNames[j];
                    if (!new File(fname).exists()) {
                        isToDownload = true;
                        break;
                    }
                }
            }
            if (isToDownload) {
                if (missingFiles.equals("")) missingFiles = newFileNames[i];
                else missingFiles += "," + newFileNames[i];
            }
        }
        return missingFiles;
    }

    /***** 清理老文件  *****/
    public static void cleanOldFiles() {
        long time1 = System.currentTimeMillis();
        String diffName = "/" + gameDirName;
        // Deletes each top-level entry of the game dir unless its absolute path contains
        // /gameDirName. When the game dir is missing, listFiles gives null and nothing is deleted.
        File[] files = new File(getGameDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getAbsolutePath().indexOf(diffName) != -1) continue;     //保留游戏目录
                FileUtils.deleteRecursively(f);
            }

        }
        long time2 = System.currentTimeMillis() - time1;
        Log.d("===cost:", time2 + "ms");
    }

    /***** 清理文件目录 *****/
    public static void clearRootDir() {
        // rootDir is the whole storage root chosen in the constructor, so this removes more than
        // the game directory.
        File fileRoot = new File(rootDir);
        FileUtils.deleteRecursively(fileRoot);
    }

    public static void clearGameDir() {
        String gameDir = rootDir + toDirPath(gamePath);
        File fileRoot = new File(gameDir);
        FileUtils.deleteRecursively(fileRoot);
    }

    /***** 开始下载新版本 *****/
    private void downloadFile(final String url, final String saveDir, final boolean resume) {
        // Reset here so a cancel from an earlier run does not stop this one.
        cancelled = false;
        File fileRoot = new File(saveDir);
        if (!fileRoot.exists()) fileRoot.mkdirs();               // 创建新的存储目录

        // Outside mode 1 the download is always saved as game.zip. In mode 1 the name is the URL's
        // last path segment; for example, .../pkg/v12.zip saves as v12.zip.
        String fileName = "game.zip";
        String filePath = saveDir + fileName;
        if (UpdateManager.mode == 1) {
            int phpPos = url.lastIndexOf("/");
            filePath = saveDir + url.substring(phpPos + 1);       //获取文件名
        }
        File zipFile = new File(filePath);
        // 已有文件且MD5一致时直接解压
        if (zipFile.exists() && expectedMd5 != null && FileDigest.computeMd5(zipFile, 16).equals(expectedMd5)) {
            NativeBridge.postMessage(15, filePath);
            unzipInBackground(zipFile);
            return;
        }
        if (!resume) {
            // 非续传时删除旧的zip文件
            FileUtils.deleteRecursively(zipFile);
        }

        /***** 下载线程 *****/
        File saveFile = new File(filePath);
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                String errMsg = "";
                boolean downLoadSucc = false;
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    URL url0 = new URL(url);
                    conn = (HttpURLConnection) url0.openConnection();
                    conn.setRequestProperty("Connection", "close");

                    conn.setConnectTimeout(1000 * 60);
                    conn.setReadTimeout(1000 * 60);
                    // Asking for identity encoding keeps Content-Length and Range offsets in raw
                    // bytes of the zip itself.
                    conn.setRequestProperty("Accept-Encoding", "identity");    // 不使用压缩传输
                    // 断点续传：从已下载的字节处继续
                    long startRange = 0;
                    if (resume) {
                        // The saved file's length is the resume offset; a 3,000,000-byte partial
                        // file requests bytes=3000000-.
                        startRange = zipFile.length();
                        conn.setRequestProperty("Range", "bytes=" + startRange + "-");
                    }

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK || (resume && responseCode == HttpURLConnection.HTTP_PARTIAL)) {  //续传下，成功返回206
                        is = conn.getInputStream();
                        // A 200 reply to a range request means the server sent the whole file, so
                        // it is overwritten from the start instead of appended.
                        if (responseCode == HttpURLConnection.HTTP_OK) startRange = 0;    // 200时服务器发来整个文件，从头写
                        fos = new FileOutputStream(saveFile, startRange > 0);
                        int len = 0;
                        // getContentLength is the remaining length, so the offset is added to get
                        // the full size. For example, 3,000,000 bytes on disk plus 7,000,000
                        // remaining gives 10,000,000, posted as 9765 KB.
                        long contentLen = conn.getContentLength() + startRange;
                        NativeBridge.postMessage(21, contentLen / 1024 + "");    //下载文件大小(KB)
                        byte buf[] = new byte[1024 * 4];              // 新建一个字节数组,用来存放字节数据
                        long downSize = startRange;                   // 已下载的大小
                        int lastProgressStep = 0;
                        while (!cancelled && (len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);              // 写数据到文件
                            downSize += len;                             // 计算当前已经下载文件的大小
                            // Progress is in thousandths to match the dialog's max of 1000:
                            // 5,000,000 of 10,000,000 gives 500. A length of zero or less gives 0
                            // throughout.
                            int progressStep = contentLen > 0 ? Math.min(1000, (int) (downSize * 1000 / contentLen)) : 0;
                            if (progressStep != lastProgressStep) {       // 通知新的进度
                                lastProgressStep = progressStep;
                                NativeBridge.postMessage(14, "" + progressStep);
                            }
                        }
                        // A cancel ends the loop early with a partial file, which then goes down
                        // the failed-download path.
                        downLoadSucc = !cancelled;    // 用户取消更新时不安装
                    } else {
                        errMsg = "downloadGameRes-0:getResponseCode=" + responseCode;
                        // On 416 with resume on, the download restarts once without a Range
                        // header. This thread then returns and skips the retry handling below.
                        if (responseCode == 416) {
                            errMsg += " ,error Range=" + startRange;
                            if (resume) {
                                errMsg += " ,retry noRange download";
                                NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, errMsg + "--" + url);
                                downloadFile(url, saveDir, false);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String err = e.toString();
                    errMsg = "downloadGameRes-1:" + err;
                    String errFlag = "open failed: EACCES (Permission denied)";
                    // On a permission error the preference is set only once, so the next
                    // GameUpdater constructor chooses internal storage.
                    if (errMsg.indexOf(errFlag) >= 0) {
                        if (UserPrefs.getString("ExternalFilesDirFail").equals("")) {
                            UserPrefs.putString("ExternalFilesDirFail", "1");
                            NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, errMsg + " ,change FilesDir");
                        }
                    }
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                        if (conn != null) conn.disconnect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // MD5 is checked only after a complete, uncancelled download and only when a
                // non-empty expected value is set.
                if (downLoadSucc && expectedMd5 != null && !expectedMd5.equals("")) {
                    String downMd5 = FileDigest.computeMd5(saveFile, 16);
                    if (!expectedMd5.equals(downMd5)) {    // 与配置的md5不一致，不安装
                        downLoadSucc = false;
                        errMsg = "downloadGameRes-2:md5-wrong:md5=" + expectedMd5 + ",down=" + downMd5;
                    }
                }
                if (downLoadSucc) {
                    NativeBridge.postMessage(15, "开始载入文件");
                    boolean isInstall = unzipAndInstall(saveFile, true);   // 解压安装游戏
                    // Clearing currentUrl lets handleUpdateConfig take the next URL without the
                    // duplicate warning.
                    currentUrl = null;
                    if (isInstall) {
                        NativeBridge.postMessage(16, "");
                        NativeBridge.postMessage(99, Localizer.getStringById(StringRes.update_succ));
                    }
                } else {
                    //下载出错,删除刚下载的zip文件
                    currentUrl = null;
                    // In resume mode the partial file is kept so the next attempt can continue
                    // from its length.
                    if (!resume) FileUtils.deleteRecursively(saveFile);
                    // Same rule as in unzipAndInstall: with retryCount at 0 the failure is final.
                    if (--retryCount < 0) {
                        NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, errMsg + "--" + url);
                        NativeBridge.postMessage(20, "更新失败，建议重启游戏");
                    } else {    //重试下载
                        NativeBridge.postMessage(16, "");
                        if (UpdateManager.mode == 1) {
                            NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, errMsg + "--" + url);
                            NativeBridge.postMessage(20, "更新失败，请检查网络是否正常");
                            return;
                        }
                        NativeBridge.sendToJs(EventNames.reloadEvent);       //reload
                    }
                }
            }
        };

        new Thread(networkTask).start();
    }

    public static String toDirPath(String url) {
        url = url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
        return url;
    }

    public static GameUpdater getInstance() {
        // Returns null until initInstance has run.
        return instance;
    }

    public static GameUpdater initInstance(Activity activity) {
        // Double-checked locking on the volatile field. The first Activity passed in is kept and
        // later ones are ignored.
        if (instance == null) {
            synchronized (GameUpdater.class) {    // synchronized 独占锁同步机制
                if (instance == null) {
                    instance = new GameUpdater(activity);
                }
            }
        }
        return instance;
    }

    public static String getGameDir() {
        return rootDir + toDirPath(gamePath);
    }

    /**
     * 在新线程中解压安装
     *
     * @param zipFile zip文件
     */
    private void unzipInBackground(final File zipFile) {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // Only success is handled here, because on failure unzipAndInstall has already
                // posted its retry or error messages.
                boolean isInstall = unzipAndInstall(zipFile, true);   // 解压安装游戏
                if (isInstall) {
                    currentUrl = null;
                    NativeBridge.postMessage(16, "");
                    NativeBridge.postMessage(99, Localizer.getStringById(StringRes.update_succ));
                }
            }
        };
        new Thread(networkTask).start();
    }

    /***** 显示更新对话框（带进度条） *****/
    public void showUpdateDialog() {
        // The dialog is built once and reused until dismissDialog clears it. Later calls only
        // reset its message and progress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this.activity);
            progressDialog.setMax(1000);     // 进度按千分比
            progressDialog.setTitle(StringRes.app_name);
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    // Setting cancelled stops the download loop, and retryCount 0 makes the
                    // resulting failure final instead of triggering a reload.
                    cancelled = true;
                    retryCount = 0;
                    dismissDialog();
                    NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, "cancel-downFile:");
                }
            });
        }
        progressDialog.setMessage("游戏有更新，正在下载...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);     // 是否可以按下退回键取消
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    public void setProgress(int value) {
        // Requires a showing dialog: progressDialog is null before showUpdateDialog and after
        // dismissDialog.
        progressDialog.setProgress(value);
    }

    public void startDownload(String url) {
        // Mode 0 selects the fixed game.zip name and lets a failure request a reload.
        UpdateManager.mode = 0;
        expectedMd5 = null;    // 整包下载没有md5
        downloadInBackground(url, rootDir + toDirPath(gamePath), false);
    }

    public void downloadInBackground(final String url, final String targetDir, final boolean resume) {
        UpdateManager.loadingReportEnabled = true;
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                try {
                    downloadFile(url, targetDir, resume);
                } catch (Exception e) {
                    e.printStackTrace();
                    NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, "updateFile-error:" + url + "--" + e.toString());
                }
            }
        };
        new Thread(networkTask).start();
    }

    /**
     * 处理更新配置
     *
     * @param jsonStr 包含更新参数的JSON字符串，如 {"url":"xxx","md5":"xxx",...}
     */
    public void handleUpdateConfig(String jsonStr) {
        Gson gson = new Gson();
        // Gson reads JSON numbers into a raw Map as Double, which is why unzip and check are cast
        // to Double and must be present.
        Map strResult = gson.fromJson(jsonStr, Map.class);
        String url = String.valueOf(strResult.get("url"));             //下载地址
        // An absent md5 becomes the empty string, which disables the post-download MD5 check.
        expectedMd5 = String.valueOf(strResult.getOrDefault("md5", ""));            //md5码
        int unzipPerc = ((Double) strResult.get("unzip")).intValue();
        int checkPerc = ((Double) strResult.get("check")).intValue();
        // Only whether these keys exist matters, not their values. stopRange turns resume off, and
        // stopRepeat drops a request that arrives while another is running.
        boolean resume = !strResult.containsKey("stopRange");
        boolean isStopDown = strResult.containsKey("stopRepeat");
        String subDir = String.valueOf(strResult.getOrDefault("addFileRoot", ""));    //下载子目录
        String gameDir = rootDir + toDirPath(gamePath);
        if (!subDir.equals("")) gameDir += subDir;
        // currentUrl stays non-null while a config download runs. Without stopRepeat the new
        // request still starts alongside it.
        if (currentUrl != null) {
            NativeBridge.sendToJs("downloadGameRes: downFile2重复, current=" + currentUrl + ",new=" + url);
            if (isStopDown) return;      //防止重复下载
        }
        // With zero retries, the first failure of a config download is final.
        retryCount = 0;
        currentUrl = url;
        UpdateManager.mode = 1;    // before the download thread reads it
        downloadInBackground(url, gameDir, resume);
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Nulling the field makes the next showUpdateDialog build a fresh dialog.
            progressDialog = null;
        }
    }


    /** 异步检查代码版本，有新版本时下载更新包 */
    public void checkVersionAsync() {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                String errMsg = "";
                try {
                    activity.getPackageManager();
                    {
                        Map updateMap = UpdateManager.getInstance().getUpdateInfo();
                        boolean devMode = GameConfig.enabled;
                        // A missing or empty codeVer means no update, and the thread ends quietly.
                        if (!updateMap.containsKey("codeVer")) {
                            return;
                        }
                        String codeVer = "" + updateMap.get("codeVer");
                        if (codeVer.equals("")) {
                            return;
                        }
                        double codeVerNum = Double.parseDouble(codeVer);  //网络版本
                        // g_index_version must already be a Double in the map; anything else makes
                        // the cast throw, which is reported as updateFile-init.
                        double useVerNum = (double) updateMap.get("g_index_version");
                        if (useVerNum < codeVerNum) {
                            String gameDir = rootDir + toDirPath(gamePath);
                            NativeBridge.postMessage(13, "");
                            // The package URL is apkurl with the version and .zip appended, so
                            // base .../js/ with version 12 gives .../js/12.zip.
                            String url2 = (String) updateMap.get("apkurl") + codeVer + ".zip";    //js更新包
                            // Called directly on this worker thread, so mode and expectedMd5 keep
                            // whatever values earlier calls left.
                            downloadFile(url2, gameDir, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String err = e.toString();
                    errMsg = "updateFile-init:" + err;
                    NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, errMsg);
                }

            }
        };
        new Thread(networkTask).start();
    }

    /**
     * 显示更新提示消息
     *
     * @param msg 消息内容
     */
    public void showUpdateMessage(String msg) {
        // Makes sure the dialog exists before its message is replaced.
        showUpdateDialog();
        progressDialog.setMessage(msg);
    }

}
