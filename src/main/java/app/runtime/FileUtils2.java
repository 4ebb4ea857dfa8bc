package app.runtime;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileUtils2 {

    /**
     * 将字符转换为数字，转不了则为默认值
     *
     * @param obj          数字对象
     * @param defaultValue 默认值
     * @return 转换后的数字
     */
    public static int toIntOrDefault(final Object obj, int defaultValue) {
        // null becomes the text "null", fails to parse, and gives the default. "3.9" gives 3,
        // since the cast truncates.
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
        // A missing file or a directory gives "".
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
                    // Each line gets "\n", so CRLF becomes LF and a final newline is always
                    // present.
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
            // "rwd" writes content to the device on each write. The text is encoded with the
            // platform default charset.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(file.length());
            randomAccessFile.write(string.getBytes());
            randomAccessFile.close();
            // Lets the media scanner index the file so other apps can see it.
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
            // With the time prefix, each entry is the time, then the text, then blank lines as a
            // separator.
            content = time + "\r\n" + string + "\r\n\n\n";
        }
        appendToFile(context, file, content);
    }

}
