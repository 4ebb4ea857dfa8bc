/*
 * Classifies an image path as local or network by its URI scheme, and copies an image into the app
 * cache by passing the source and a target path to FNSDK's saveImageToLocal action, then reporting
 * the outcome through SaveImageToLocalCallback. The two checks are separate and not complements: a
 * string with no scheme counts as local, http or https counts as network, and any other scheme,
 * such as content, counts as neither.
 */
package com.lanvelor.fnsdk.tool.taptap.util;

import android.content.Context;
import android.net.Uri;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;

/**
 * 图片文件辅助工具类
 * <p>
 * 提供判断图片路径类型(本地/网络)和保存图片到本地的功能
 */
public class ImageFileHelper {

    /**
     * 保存图片到本地的回调接口
     */
    public interface SaveImageToLocalCallback {
        /**
         * 图片保存成功
         *
         * @param savePath 图片保存的本地路径
         */
        void onSuccess(String savePath);

        /**
         * 图片保存失败
         */
        void onFailure();
    }

    /**
     * 判断图片路径是否为本地路径
     *
     * @param imagePath 图片路径(可以是本地路径或网络URL)
     * @return true表示本地路径,false表示非本地路径(网络路径、无效路径等)
     */
    public static boolean isLocalImagePath(String imagePath) {
        // Null or empty input is neither local nor network, so both checks return false for it.
        if (imagePath == null || imagePath.isEmpty()) {
            return false;
        }

        // 解析URI
        Uri uri = Uri.parse(imagePath);
        String scheme = uri.getScheme();

        // 无scheme认为是本地路径
        if (scheme == null) {
            // A bare path such as /sdcard/a.png has no scheme and is taken as local.
            return true;
        }

        // file 是本地路径
        if (scheme.equals("file")) {
            return true;
        }

        // http/https 是网络路径
        if (scheme.equals("http")) {
            return false;
        }

        // http/https 是网络路径
        if (scheme.equals("https")) {
            return false;
        }

        // Any other scheme, such as content or data, is not treated as local.
        return false;
    }

    /**
     * 判断图片路径是否为网络路径
     *
     * @param imagePath 图片路径(可以是本地路径或网络URL)
     * @return true表示网络路径,false表示本地路径或无效路径
     */
    public static boolean isNetworkImagePath(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return false;
        }

        // 解析URI
        Uri uri = Uri.parse(imagePath);
        String scheme = uri.getScheme();

        if (scheme == null) {
            // 无scheme,可能是本地路径
            return false;
        }

        // http/https 是网络路径
        return scheme.equals("http") || scheme.equals("https");
    }

    /**
     * 保存图片到本地
     * <p>
     * 通过FNSDK保存图片,成功后返回文件保存路径
     *
     * @param context 上下文
     * @param imageData 图片数据
     * @param callback 保存结果回调
     */
    public static void saveImageToLocal(Context context, String imageData, final SaveImageToLocalCallback callback) {
        // 从imageData中提取文件名
        String fileName = imageData.substring(imageData.lastIndexOf('/') + 1);

        // 构造本地保存路径: cacheDir/taptap_share/fileName
        String savePath = context.getCacheDir() + File.separator + "taptap_share" + File.separator + fileName;

        FNParam param = new FNParam();
        param.put("dataType", "2");
        param.put("imageData", imageData);
        param.put("savePath", savePath); // 本地保存路径

        FNSDK.invoke("saveImageToLocal", param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam data) {
                // Only code 1 counts as success. The path handed on is read from the reply's
                // savePath entry, with an empty string as the fallback, and need not equal the
                // path built above.
                if (code == 1) {
                    // 保存成功,获取保存路径
                    String resultPath = data.get("savePath", "");
                    LogUtil.i("图片保存成功，路径：" + resultPath);
                    // The callback may be null; on success the path is then only logged.
                    if (callback != null) {
                        callback.onSuccess(resultPath);
                    }
                } else {
                    // 保存失败
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

}
