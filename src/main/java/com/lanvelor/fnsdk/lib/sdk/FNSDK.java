package com.lanvelor.fnsdk.lib.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Runs the SDK's functions by name off the main thread and answers on the main thread.
 */
public final class FNSDK {
    private FNSDK() {
    }

    /**
     * "saveImageToLocal": copies "imageData" to "savePath" and answers code 1 with "savePath", or
     * code 0 with the error. With "dataType" 2 the data is a path: an http(s) URL, a file URI or a
     * plain file path.
     */
    public static void invoke(String function, FNParam param, FNBack back) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            FNParam data = new FNParam();
            String error = null;
            try {
                if (!"saveImageToLocal".equals(function) || !"2".equals(param.get("dataType", ""))) {
                    throw new UnsupportedOperationException(function + " " + param.get("dataType", ""));
                }
                String savePath = param.get("savePath", "");
                saveImage(param.get("imageData", ""), new File(savePath));
                data.put("savePath", savePath);
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            String msg = error;
            main.post(() -> back.onBack(msg == null ? 1 : 0, msg == null ? "success" : msg, data));
        }).start();
    }

    private static void saveImage(String imageData, File target) throws Exception {
        Uri uri = Uri.parse(imageData);
        String scheme = uri.getScheme();
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme) ? new URL(imageData).openStream()
                : new FileInputStream("file".equals(scheme) ? uri.getPath() : imageData);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
