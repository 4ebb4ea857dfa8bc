/*
 * Static bridge between the game script layer and Android. It sends JSON messages to the script
 * through JsbBridge, posts log lines, shows dialogs and toasts, vibrates, reads network state, and
 * downloads files with resume support. init stores the activity in the shared activity and context
 * fields, which most methods read, so it must run first. Download progress and the update dialog's
 * choices reach UpdateManager as Message objects via postMessage. Download errors go back to the
 * script through logToNative.
 */
package app.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cocos.lib.JsbBridge;
import com.google.gson.Gson;
import com.util.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeBridge {

    public static JsCallbackRegistry controller = new JsCallbackRegistry();

    public static Context context;
    public static Activity activity;

    private static int counter = 0;

    public static void reportLog(String msg) {
        reportLogDetail(msg, null);
    }

    /**
     * Puts the version code, GameConfig token and user id ahead of msg in one line, and appends
     * msg2 URL-encoded as an extra parameter. If encoding throws, msg2 is dropped and msg is still
     * sent. getVersionCode calls getPackageName on activity outside any try, so init must have run
     * first.
     */
    public static void reportLogDetail(String msg, String msg2) {
        String msg3 = "msg=native:android--version="
                + ChannelUtils.getVersionCode(activity)
                + "--user=" + GameConfig.token
                + "--openid=" + GameConfig.userId + "--" + msg;
        if (msg2 != null)
            try {
                msg3 += "&msg2=" + URLEncoder.encode(msg2, "utf-8");
            } catch (Exception exx) {

            }
        HttpPoster.postAsync(msg3);
    }


    public static void logToNative(String msg) {
        sendToJsWithValue(EventNames.jsErrorEvent, msg);
    }

    public static void sendToJs(String key) {
        sendToJsWithValue(key, null);
    }

    /**
     * Sends nothing until init has set context. The script receives, on the "nativeSendJS"
     * channel, a JSON object with "key", plus "value" only when value is not null. For example,
     * sendToJs("pause") sends {"key":"pause"}. Send failures are swallowed.
     */
    public static void sendToJsWithValue(String key, String value) {
        if (context == null)
            return;

        Map data = new HashMap();
        data.put("key", key);
        if (value != null)
            data.put("value", value);

        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        try {
            JsbBridge.sendToScript("nativeSendJS", jsonData);
        } catch (Exception ex) {

        }
    }

    /**
     * True as soon as any network reported by the system is CONNECTED. False when there is no
     * ConnectivityManager or no network info.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both fields point at the same activity. Later calls use context for system services and
     * activity for dialogs, intents and package lookups.
     */
    public static void init(Activity activity, Object apiCallback) {
        NativeBridge.activity = activity;
        NativeBridge.context = activity;
    }

    /**
     * With flag true, returns the Configuration orientation constant (portrait or landscape). With
     * flag false, returns and logs the display's Surface rotation, 0 to 3.
     */
    public static int getScreenRotation(Activity activity, boolean flag) {
        if (flag) {
            return activity.getResources().getConfiguration().orientation;
        } else {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int rot = windowManager.getDefaultDisplay().getRotation();
            Log.d("==getScreenRotation:", rot + "");
            return rot;
        }
    }

    /**
     * 退出游戏
     */
    public static void exitApp() {
        activity.finish();
        System.exit(0);
    }

    //获取当前手机的网络类型  -1没有网络  1WIFI  2CMNET  3其它移动网络
    public static int getNetworkType() {
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        // Only WIFI and MOBILE are mapped. Any other active network type leaves netType at -1, the
        // same as no network. A mobile network gives 2 only when its extra info equals cmnet,
        // ignoring case.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = 2;
            } else {
                netType = 3;
            }
        }
        return netType;
    }


    /**
     * Wraps the code and payload in a Message for UpdateManager.sendMessage. downloadFile uses
     * code 2 with the percent as text, and the update dialog's later button uses code 6.
     */
    public static void postMessage(int what, String str) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = str;
        UpdateManager.sendMessage(msg);
    }

    public static void postMessageMap(int what, Map obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        UpdateManager.sendMessage(msg);
    }

    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static AlertDialog showAlert(String title, String message) {
        return showConfirmDialog(title, message, null);
    }

    public static AlertDialog showConfirmDialog(String title, String message, final Object callback) {
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The confirm button ends the app. The cancel button only closes the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EventObject r = new EventObject("back");
                        NativeBridge.exitApp();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .show();
        return dlg;
    }


    public static void sendToScript(String key, String value) {
        JsbBridge.sendToScript(key, value);
    }

    public static AlertDialog showExitDialog(String title, String message) {
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, id) -> {
                    UpdateManager.getInstance().downloadAndInstall();
                })
                .setNegativeButton("退出游戏", (dialog, id) -> {
                    NativeBridge.exitApp();
                })
                .show();
        // Not cancelable, so back or an outside tap cannot dismiss it. The user must choose
        // between installing the update and quitting.
        dlg.setCancelable(false);

        return dlg;
    }


    public static AlertDialog showUpdateDialog(String title, String message) {
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, id) -> {
                    UpdateManager.getInstance().downloadAndInstall();
                })
                .setNegativeButton("下次", (dialog, id) -> {
                    // Declining posts code 6 with an empty payload. Unlike showExitDialog, this
                    // dialog stays cancelable.
                    NativeBridge.postMessage(6, "");
                })
                .show();
        return dlg;
    }

    public static void showToastResource(int i) {
        String tips = context.getString(i);
        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
    }

    public static void showToast(final String message) {
        showToastSafe(message, Toast.LENGTH_LONG);
    }

    /**
     * A toast must be shown from the main thread. Off the main thread the call is posted to a
     * main-looper Handler, so the method returns before the toast appears.
     */
    public static void showToastSafe(final String message, final int duration) {
        boolean looperSafe = (Looper.myLooper() == Looper.getMainLooper());
        if (!looperSafe) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        } else {
            Toast.makeText(context, message, duration).show();
        }
    }


    /**
     * Fetched lazily by the first vibrate call, then shared by both vibrate methods.
     */
    private static Vibrator vibrator;

    public static void vibrateFor(long timeout) {
        try {
            if (vibrator == null) {
                // API 31 and up get the default vibrator through VibratorManager. Older versions
                // use the vibrator service directly.
                if (Build.VERSION.SDK_INT >= 31) {
                    VibratorManager vibrationMngr = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    vibrator = vibrationMngr.getDefaultVibrator();
                } else {
                    // Get instance of vibrator from current Context
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
            if (!vibrator.hasVibrator()) {
                return;
            }
            // VibrationEffect exists from API 26. Older devices use the plain millisecond call.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(timeout, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrateFeedback(boolean type) {
        try {
            if (vibrator == null) {
                if (Build.VERSION.SDK_INT >= 31) {
                    VibratorManager vibrationMngr = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    vibrator = vibrationMngr.getDefaultVibrator();
                } else {
                    // Get instance of vibrator from current Context
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
            if (!vibrator.hasVibrator()) {
                return;
            }
            // true gives a short click: the predefined effect from API 29, else 50 ms. false gives
            // a 300 ms pulse.
            if (Build.VERSION.SDK_INT >= 29) {
                if (type) {
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                } else {
                    vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                int ms = type ? 50 : 300;
                vibrator.vibrate(ms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(String str) {
        if (str == null)
            str = "";

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", str);
        clipboard.setPrimaryClip(clip);
    }

    public static byte[] decodeBytes(String s) {
        byte[] bytes = Base64Decoder.decode(s);
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }
        return bytes;
    }


    /**
     * 文件夹递归删除
     */
    public static void deleteRecursively(File file) {
        // Children are removed depth first, before the directory itself, because File.delete fails
        // on a non-empty directory. A plain file has no listing (null), so it skips the loop and
        // is deleted at the end. Delete results are not checked, so an entry that cannot be
        // removed is left behind silently.
        if (file == null || !file.exists()) {
            return;
        }
        File files[] = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {// 判断是否为文件夹
                    deleteRecursively(f);
                } else { // 删除子文件
                    f.delete();
                }
            }
        }
        file.delete();
    }

    // tag为true时断点续传，追加到已有文件之后
    public static File downloadFile(String url, String saveDir, String saveName, boolean tag) {

        // Returns the saved file. Returns null on an HTTP error other than a resumable 416, or on
        // any exception. saveDir and saveName are joined by plain concatenation, so saveDir must
        // end with a separator. mkdir creates only the last missing directory level.
        InputStream input = null;
        FileOutputStream fileOut = null;
        HttpURLConnection conn = null;

        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // A fresh download removes any old file first. The stream below appends to a resumed one.
        if (!tag) {
            FileUtils.deleteRecursively(new File(saveDir + saveName));
        }
        File target = new File(saveDir + saveName);

        boolean success = true;
        try {
            long total_length = 0;
            long accumulated_length = 0;
            URL urls = new URL(url);
            //判断链接
            conn = (HttpURLConnection) urls.openConnection();
            conn.setRequestProperty("Connection", "close");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            // Identity encoding keeps the content length equal to the bytes written, which the
            // Range offset and progress math rely on.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (tag) {
                // Resume asks only for bytes after what is already on disk. For example, with 1000
                // bytes present it sends Range: bytes=1000-.
                accumulated_length = target.length();
                conn.setRequestProperty("Range", "bytes=" + accumulated_length + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || (tag && code == HttpURLConnection.HTTP_PARTIAL)) {// 服务器返回的响应码为200，判断连接正常
                input = conn.getInputStream();
                if (code == HttpURLConnection.HTTP_OK) accumulated_length = 0;    // 200 sends the whole file: write it from the start
                // Appends only when resuming with bytes already present. Otherwise the file is
                // rewritten from the start.
                fileOut = new FileOutputStream(target, accumulated_length > 0);
                // The total is the remaining length plus what was already on disk. Resuming from
                // 1000 with a 4000-byte 206 body gives 5000. On a fresh download with an unknown
                // length (-1), the total stays -1 and no progress is posted.
                total_length = conn.getContentLength() + accumulated_length;
                int lastPercent = 0;
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = input.read(buffer)) > 0) {
                    accumulated_length += len;
                    // Progress is posted only when the whole percent changes. At 1050 of 5000
                    // bytes, 100*1050/5000 = 21, so 21 is posted once, and the next post comes at
                    // 22.
                    if (total_length > 0 && (int) (100L * accumulated_length / total_length) != lastPercent) {
                        lastPercent = (int) (100L * accumulated_length / total_length);
                        postMessage(2, lastPercent + "");
                    }
                    fileOut.write(buffer, 0, len);
                }
            } else {
                String rs = "downLoadFile-0:getResponseCode=" + code;
                // 如果是需要进行断电续传时，断电前已下载文件完成
                // 这里会返回 416，此时应改为不断电续传
                if (code == 416 && tag) {
                    rs += " ,retry noRange download";
                    NativeBridge.logToNative(rs + "--" + url + saveName);
                    return downloadFile(url, saveDir, saveName, false);
                } else {
                    NativeBridge.logToNative(rs + "--" + url + saveName);
                    success = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception removes the target, even a partial file from a resumed run, so the
            // next attempt starts over.
            target.delete();
            String rs = "downLoadFile-1:" + e.toString();
            NativeBridge.logToNative(rs + "--" + url + saveName);
            success = false;
        } finally {
            // Runs on every path, including the early return of the 416 retry. The stream and
            // connection are closed before the method returns.
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return success ? target : null;
    }
}
