/*
 * Shares a text and an optional image to Weibo from a full-screen activity that has no title bar
 * and ignores the back key. A caller uses launch to start it and to set the static text and image
 * path. onCreate registers the app with the Weibo API, and the success listener then builds and
 * sends the message. Weibo's answer returns through onActivityResult into the ShareCallback
 * methods. Each of those sends a result code, deletes any temporary image copy and closes the
 * activity.
 */
package com.common.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.auth.AuthInfo;

import app.runtime.FileUtils;

import java.io.File;

import weiboapi.InitListener;
import weiboapi.WeiboApi;
import weiboapi.WeiboApiFactory;

import callback.ShareCallback;

import error.ShareError;

import message.ShareMessage;

import dispatch.CallbackDispatcher;

public class WeiboShareActivity extends Activity implements ShareCallback {

    public static String imagePath;
    public static int authState;//微博初始化状态 0 未初始化 1 初始化中 2 初始化完成
    /**
     * Set in onCreate so the init listener can reach the running activity and call shareContent on
     * it.
     */
    public static WeiboShareActivity instance;
    public static String shareText;

    /**
     * Non-null only after shareContent has copied the image into DCIM, and reset to null once that
     * copy is deleted.
     */
    private String tempImagePath;

    public WeiboApi weiboApi;


    /**
     * With back disabled, the shown ways out of this screen are the three share callbacks, each of
     * which calls finish.
     */
    @Override
    public void onBackPressed() {//禁用返回键
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before super.onCreate adds content.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        instance = this;
        startWeiboAuth();
        Log.d("WeiboShareActivity", "onCreate-----");
    }


    /**
     * The text and path are stored in static fields, not intent extras; shareContent reads them
     * once initialization succeeds.
     */
    public static void launch(Activity activity, String text, String imagePath) {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        Bundle bd = new Bundle();
        activity.startActivity(intent, bd);
        WeiboShareActivity.shareText = text;
        WeiboShareActivity.imagePath = imagePath;
        Log.d("WeiboShareActivity", "show-----");
    }

    public void startWeiboAuth() {
        WeiboShareActivity.authState = 1;//初始化中
        //在微博开放平台为应用申请的高级权限
        String SCOPE =
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write";
        // weibo开放平台注册应用获得的appkey和网页回调地址
        String APP_KEY = "YOUR_WEIBO_APP_KEY";
        String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        //微博初始化
        AuthInfo authInfo = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
        weiboApi = WeiboApiFactory.create(this);
        // Only a success callback is handled, so authState stays at 1 and nothing is shared unless
        // initialization succeeds.
        weiboApi.registerApp(this, authInfo, new InitListener() {
            @Override
            public void onInitSuccess() {
                Log.d("WeiboShareActivity", "微博初始化成功");
                WeiboShareActivity.authState = 2;
                WeiboShareActivity.instance.shareContent();
            }
        });
    }


    //分享文字和图片
    public void shareContent() {
        // imagePath must be non-null here because a File is built from it; an empty string means a
        // text-only share.
        Log.d("WeiboShareActivity", WeiboShareActivity.shareText + "--" + WeiboShareActivity.imagePath + "-" + new File(WeiboShareActivity.imagePath).exists() + "--" + weiboApi.isAppInstalled());
        ShareMessage weiboMessage = new ShareMessage();


        TextObject textObject = new TextObject();
        textObject.g = WeiboShareActivity.shareText;
        weiboMessage.textObject = textObject;


        // The image and super-group objects are attached only when a path is given and the Weibo
        // app is installed; otherwise only the text is sent.
        if (!WeiboShareActivity.imagePath.equals("") && weiboApi.isAppInstalled()) {
            ImageObject imageObject = new ImageObject();

            // From Android 11 on, a path with no DCIM part is copied to a fixed file, e.g. a cache
            // path becomes DCIM/gamephoto/weibo_temp_share.png, so each new share overwrites the
            // previous copy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && WeiboShareActivity.imagePath.indexOf(Environment.DIRECTORY_DCIM) == -1) {
                String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "gamephoto").getAbsolutePath() + File.separator + "weibo_temp_share.png";
                // Creates DCIM/gamephoto first so the copy has a folder to write into.
                new File(targetPath).getParentFile().mkdirs();
                FileUtils.copyFileThenMaybeDelete(new File(WeiboShareActivity.imagePath), targetPath, false);
                // The static path is replaced, so later reads see the copy; tempImagePath records
                // it for deletion.
                WeiboShareActivity.imagePath = targetPath;
                tempImagePath = targetPath;
            }
            imageObject.a(WeiboShareActivity.imagePath);
            weiboMessage.imageObject = imageObject;

            SuperGroupObject superGroupObject = new SuperGroupObject();
            superGroupObject.g = "梦幻的城";
            superGroupObject.h = "";
            superGroupObject.i = "";
            weiboMessage.superGroupObject = superGroupObject;
        }
        boolean appInstalled = weiboApi.isAppInstalled();
        weiboApi.shareMessage(this, weiboMessage, appInstalled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从微博跳回并接收此回调
        Log.d("WeiboShareActivity", "weibo回调##" + requestCode + "--" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Hands Weibo's result intent to the API with this activity as the ShareCallback that gets
        // the outcome.
        weiboApi.handleResultIntent(data, this);
    }

    @Override
    public void onCancel() {
        Log.d("WeiboShareActivity", "分享取消");
        // Cancel sends 503, success sends 501 and failure sends 502, each with a null payload.
        CallbackDispatcher.dispatch(503, null);
        deleteTempImage();
        finish();
    }

    @Override
    public void onComplete() {
        Log.d("WeiboShareActivity", "分享成功");
        CallbackDispatcher.dispatch(501, null);//成功回调
        deleteTempImage();
        finish();
    }

    @Override
    public void onShareFailed(ShareError e) {
        Log.d("WeiboShareActivity", "分享错误");
        CallbackDispatcher.dispatch(502, null);
        deleteTempImage();
        finish();
    }

    /**
     * Can be called more than once, since clearing the field turns later calls into no-ops.
     */
    private void deleteTempImage() {
        if (tempImagePath != null) {
            FileUtils.deleteRecursively(new File(tempImagePath));
            tempImagePath = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


}
