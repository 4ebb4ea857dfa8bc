/*
 * File helpers: moving directory trees with progress updates, copying and moving single files,
 * recursive delete and listing, reading text, and appending to a log file.
 * copyDirectoryWithProgress resets static counters, then copyDirectoryContents walks the tree. It
 * moves each file through moveFileToDir, which tries a rename and falls back to a stream copy
 * followed by a delete. writeLog builds an optionally timestamped entry and passes it to
 * appendToFile.
 */
package app.runtime;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class FileUtils {
    /**
     * These counters are shared by every level of the recursion and reset by each
     * copyDirectoryWithProgress call, so only one tree move can report progress correctly at a
     * time.
     */
    private static int totalCount;
    private static int copiedCount;
    private static int progressStep;

    /**
     * Moves a directory tree from srcDir to dstDir, posting progress updates
     * to NativeBridge (msgId=96) every `step` files, with `total` used as the
     * denominator.
     */
    public static void copyDirectoryWithProgress(String srcDir, String dstDir, int total, int step) {
        // Clamping to at least 1 keeps the modulo and the percentage division below from ever
        // using zero.
        copiedCount = 0;
        totalCount = Math.max(1, total);
        progressStep = Math.max(1, step);
        copyDirectoryContents(srcDir, dstDir);
    }


    public static boolean moveFile(File file, String destPath) {
        return copyFileThenMaybeDelete(file, destPath, true);
    }

    /**
     * Returns true only when the copy succeeded and delete was requested; with delete false it
     * returns false even after a good copy. The result of file.delete is not checked, and any
     * exception gives false.
     */
    public static boolean copyFileThenMaybeDelete(File file, String dstPath, boolean delete) {
        try {
            FileInputStream fis = new FileInputStream(file);
            boolean success;
            try {
                success = copyStream(fis, dstPath);
            } finally {
                fis.close();
            }
            if (success && delete) {
                file.delete();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Copy the contents of {@code in} to the file at {@code dstPath}.
     * The input stream is NOT closed by this method.
     * Returns true on success, false on failure.
     */
    public static boolean copyStream(FileInputStream in, String dstPath) throws IOException {
        // Opening dstPath creates or truncates it. Failures while opening or copying are logged
        // and give false; only an IOException from closing the output escapes.
        if (in == null) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e("FileUtils", "copyFile: e=" + e.getMessage());
            return false;
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * The result is only whether this path itself was deleted. Child results are ignored, so a
     * directory that still holds a child gives false.
     */
    public static boolean deleteRecursively(File path) {
        if (!path.exists()) return false;
        if (path.isFile()) return path.delete();
        File[] files = path.listFiles();
        for (File child : files) {
            deleteRecursively(child);
        }
        return path.delete();
    }

    /**
     * Adds absolute paths of regular files, going depth-first into subdirectories. Directories
     * whose listing returns null are skipped.
     */
    public static void collectFilePaths(File dir, ArrayList result) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collectFilePaths(f, result);
            } else if (f.getAbsolutePath() != null) {
                result.add(f.getAbsolutePath());
            }
        }
    }

    /**
     * Moves the files rather than copying them, recreating the subdirectory layout under dstDir.
     * The final delete of the source directory succeeds only if every move emptied it, and that
     * delete decides the return value.
     */
    public static boolean copyDirectoryContents(String srcDir, String dstDir) {
        File input = new File(srcDir);
        if (!input.exists() || !input.isDirectory()) return false;

        File output = new File(dstDir);
        if (!output.exists()) {
            output.mkdirs();
        }

        File[] files = input.listFiles();
        for (File child : files) {
            if (child.isFile()) {
                moveFileToDir(child.getAbsolutePath(), output.getAbsolutePath());
                // The count goes up even when moveFileToDir returns false.
                copiedCount++;
                if (copiedCount % progressStep == 0) {
                    // Example: with total 250 and step 10, the 10th file posts "4" and the 30th
                    // posts "12". Math.min stops the value at 100 when there are more files than
                    // total.
                    NativeBridge.postMessage(96, ""
                            + Math.min(100, (copiedCount * 100) / totalCount));
                }
            } else if (child.isDirectory()) {
                copyDirectoryContents(child.getAbsolutePath(),
                        output.getAbsolutePath() + File.separator + child.getName());
            }
        }
        return input.delete();
    }

    /**
     * An existing target is deleted first so it cannot block the rename. If renameTo fails, the
     * file is copied and the source deleted; the result is true only if one of these steps worked.
     */
    public static boolean moveFileToDir(String srcPath, String dstDir) {
        File input = new File(srcPath);
        if (!input.exists() || !input.isFile()) return false;

        File output = new File(dstDir);
        if (!output.exists()) {
            output.mkdirs();
        }

        String destPath = dstDir + File.separator + input.getName();
        File dest = new File(destPath);
        if (dest.exists()) dest.delete();

        boolean renamed = input.renameTo(dest);
        if (!renamed) {
            renamed = moveFile(input, destPath);
        }
        return renamed;
    }

    /**
     * 将字符转换为数字，转不了则为默认值
     *
     * @param obj          数字对象
     * @param defaultValue 默认值
     * @return 转换后的数字
     */
    public static int toIntOrDefault(final Object obj, int defaultValue) {
        // String.valueOf turns null into "null", which fails to parse and keeps the default.
        // Parsing as a double accepts decimals, and the cast truncates them: "3.9" gives 3 and
        // "-2.7" gives -2.
        try {
            String objStr = String.valueOf(obj);
            if (!objStr.equals("")) {
                defaultValue = (int) Double.parseDouble(objStr);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /*
     * 读取文本文件内容
     * @param fileName 文件名
     * @return 返回文本内容
     */
    public static String readTextFile(String fileName) {
        // Rebuilds the text line by line with "\n" after each line, including the last, using the
        // platform charset. It returns "" for a directory, a missing file or a read error.
        String result = "";
        File file = new File(fileName);
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                @SuppressWarnings("resource")
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bf = new BufferedReader(inputStreamReader);
                String line = "" ;
                while ((line =bf.readLine())!=null) {
                    result +=line+"\n";
                }
                inputStream.close();
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return result;
    }


    //随机访问文件写
    public static void appendToFile(Context context, File file, String string) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // "rwd" mode writes content to storage on each update, and seeking to the current
            // length makes the write an append. scanFile then asks the media scanner to index the
            // file.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(file.length());
            randomAccessFile.write(string.getBytes());
            randomAccessFile.close();
            MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeLog(Context context, String string, boolean enableTimePrefix) {
        String fileDir = context.getExternalFilesDir("log").getAbsolutePath();
        File file = new File(fileDir, "log.txt");
        String content = string;
        if (enableTimePrefix) {
            String strDateFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
            String time = sdf.format(new Date());
            // With the prefix, an entry is a timestamp line, the text, and blank lines after it.
            // Without it, the text is appended exactly as given, with no added line break.
            content = time + "\r\n" + string + "\r\n\n\n";
        }
        appendToFile(context, file, content);
    }

}
