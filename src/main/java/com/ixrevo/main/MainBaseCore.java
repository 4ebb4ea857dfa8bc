/*
 * A Cocos game activity that links native Android events to the game script. Script requests
 * arrive through handlers registered on NativeBridge.controller. Login requests become JSON
 * "loginBack" or "quickLoginBack" messages sent back through JsbBridge. The class also shows and
 * fades out a splash image, and it forwards activity and permission results to the
 * screen-recording and update helpers. Instances share state through the static activity field and
 * the static GameConfig fields, so onCreate must run before any method that reads activity.
 */
package com.ixrevo.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridge;
import com.google.gson.Gson;
import com.util.ScreenRecordBridge;
import com.util.ScreenRecordUtil;
import com.util.UpdateManager;

import callback.JsCallback;

import res.Drawables;

import app.runtime.GameConfig;
import app.runtime.NativeBridge;
import app.runtime.UserPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainBaseCore extends CocosActivity {
    /**
     * Set in onCreate and read by showSplash, removeSplash and loginWithWechat, so those may only
     * run after onCreate.
     */
    public static MainBaseCore activity;
    /**
     * Null whenever no splash is on screen; showSplash sets it and the fade-out in removeSplash
     * clears it.
     */
    private ImageView splashView;

    private final String tag = "MainBaseCore";

    protected void sendToScript(String eventName,String data) {
        JsbBridge.sendToScript(eventName, data);
    }

    /**
     * 登录
     * @openId 微信或者游客id
     * @info 授权获取的用户信息
     */
    public void login(String openId,Map info){
        // No extra results are passed, so the script receives only the base keys.
        sendLoginResult(openId,info,null);
    }

    /**
     * 发送登录的结果给js
     * @openId 微信或者游客id
     * @userInfo 用户信息
     * @excResult 扩展返回结果
     */
     public void sendLoginResult(String openId,Map userInfo,Map excResult){
        // The payload holds openid, an empty session_key, expirationDate (from
        // GameConfig.retryCount), app_url_query and userinfo; entries from excResult are copied
        // afterwards, so they override any base key of the same name.
        Map map = new HashMap();
        GameConfig.userId = openId;
        map.put("openid",openId);
        map.put("session_key","");
        map.put("expirationDate",GameConfig.retryCount);
        map.put("app_url_query",GameConfig.launchParams);
        map.put("userinfo",userInfo);
        if (excResult != null) {
            Iterator ex_param = excResult.entrySet().iterator();
            while(ex_param.hasNext()) {
                Map.Entry entry = (Map.Entry) ex_param.next();
                // Each key is cast to String, so excResult must use String keys.
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
         sendToScript("loginBack", new Gson().toJson(map));
         // Clearing launchParams after the send delivers the launch query only once; later logins
         // send an empty string.
         GameConfig.launchParams = "";
        afterLoginCallback();
        afterQuickLoginCallback();
    }

    /**
     * 发送快速登录回调给脚本
     * @openId
     * @excResult 扩展返回结果
     */
    public void sendQuickLoginResult(String openId,Map excResult){
        // The quick-login payload carries only openid and app_url_query, with no userinfo,
        // session_key or expirationDate.
        Map map = new HashMap();
        map.put("openid",openId);
        map.put("app_url_query",GameConfig.launchParams);
        if (excResult != null) {
            Iterator ex_param = excResult.entrySet().iterator();
            while(ex_param.hasNext()) {
                Map.Entry entry = (Map.Entry) ex_param.next();
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        sendToScript("quickLoginBack", new Gson().toJson(map));
        GameConfig.launchParams = "";
        // Both hooks run here as in sendLoginResult, but in the reverse order.
        afterQuickLoginCallback();
        afterLoginCallback();
    }

    /**
     * Hook for subclasses, called by the shareMessage handler; by default it does nothing.
     */
    protected void onShareMessage(Map map,String title,String imgUrl){

    }

    private void afterLoginCallback(){

    }
    private void afterQuickLoginCallback(){
        
    }

    protected void registerHandler(String eventName, JsCallback callback){
        // The event name is the string the script side uses to reach this callback.
        NativeBridge.controller.addHandler(eventName,callback);
    }

    protected void registerCoreHandlers(){
        registerHandler("getSettings", new JsCallback() {
            @Override
            public void call(String data) {
                // The payload is ignored; receiving getSettings is the cue to fade out the splash.
                removeSplash();
            }
        });

        registerHandler("getMemoryWarning",new JsCallback() {
            @Override
            public void call(String data) {
                Log.d(tag, "Native get getMemoryWarning message: " + data);
            }
        });
    }

    /**
     * 处理分享登录快速登录的相关事件
     */
    protected void registerShareAndLoginHandlers(){
        // 分享消息事件 -- data = json{imgurl:String,title:String}
        registerHandler("shareMessage", new JsCallback() {
            @Override
            public void call(String data) {
                // Data must be a JSON object that contains both title and imgurl; the whole parsed
                // map is also passed on to the hook.
                Map info = new Gson().fromJson(data, Map.class);
                String title = info.get("title").toString();
                String imgUrl = info.get("imgurl").toString();
                onShareMessage(info,title,imgUrl);
            }
        });
        //快速登录事件
        registerHandler("quicklogin", new JsCallback() {
            @Override
            public void call(String data) {
                // The raw payload string is itself the user id and is stored before the reply is
                // sent.
                GameConfig.userId = data;
                sendQuickLoginResult(data,null);
            }
        });
        //微信登录事件
        registerHandler("loginwx", new JsCallback() {
            @Override
            public void call(String data) {
                loginWithWechat(data);
            }
        });

        registerHandler("showAppStoreScore", new JsCallback() {
            @Override
            public void call(String data) {
                openAppStoreScore();
            }
        });

        registerHandler("changeLanguage", new JsCallback() {
            @Override
            public void call(String data) {
                try {
                    // Data is read as a decimal language index; for example "2" stores 2 under
                    // global_lang, while non-numeric input is ignored and stores nothing.
                    int idx = Integer.parseInt(data);
                    UserPrefs.putInt("global_lang", idx);
                } catch (Exception e) {/**/}
            }
        });
    }

    protected void removeSplash(){
        // 删除启动图
        if (splashView != null) {
            // A 300 ms fade from fully opaque to transparent; the view is removed from the content
            // layout only in onAnimationEnd.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);
            splashView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // A second call to removeSplash during the fade starts another animation on
                    // the same view; this check makes sure the view is removed only once.
                    if (splashView != null) {
                        ViewGroup viewGroup = ((ViewGroup) activity.findViewById(android.R.id.content));
                        viewGroup.removeView(splashView);
                        splashView = null;
                    }
                }
                @Override
                public void onAnimationStart(Animation animation) {/**/}
                @Override
                public void onAnimationRepeat(Animation animation) {/**/}
            });
        }
    }
    protected void loginWithWechat(String data) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch(Exception e) {
            // 获取失败时使用空字符串
        }
        // If reading ANDROID_ID fails, the id falls back to the channel alone.
        String id = GameConfig.channel+androidId;
        // The expiry is the current time in seconds plus 30 days (2,592,000 s); for example,
        // 1,000,000,000 becomes 1,002,592,000, and it is sent as expirationDate.
        GameConfig.retryCount = (int) (System.currentTimeMillis()/1000) + 30*24*60*60;
        Map userInfo = new HashMap<>();
        // Placeholder profile with an empty nick and figureurl and gender 0.
        userInfo.put("nick", "");
        userInfo.put("figureurl", "");
        userInfo.put("gender", 0);
        login(id,userInfo);
    }

    protected void openAppStoreScore(){
        Log.d(tag,"openAppScore");
    }
    
    protected void showSplash() {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        splashView = new ImageView(this);
        splashView.setBackgroundResource(Drawables.splash);
        // Added as the last child of the content view, so it draws over the game view; any earlier
        // splash reference is replaced.
        viewGroup.addView(splashView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the screen-recording bridge; the update dialog receives it only
        // when both the manager and its dialog exist.
        ScreenRecordBridge.onActivityResult(requestCode, resultCode, data);
        if (UpdateManager.getInstance() != null && UpdateManager.getInstance().permissionDialog != null)
            UpdateManager.getInstance().permissionDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(tag, "onConfigurationChanged " + this + ": " + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The screen-recording helper handles only its own request code; any other result falls
        // through to the update dialog, if there is one.
        if (requestCode == ScreenRecordUtil.REQUEST_CODE && ScreenRecordUtil.getInstance(this).permissionHelper != null)
            ScreenRecordUtil.getInstance(this).permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else if (UpdateManager.getInstance() != null && UpdateManager.getInstance().permissionDialog != null)
            UpdateManager.getInstance().permissionDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume feeds the update dialog a fixed result: request code 2, result code 0 and a
        // null intent.
        if (UpdateManager.getInstance() != null && UpdateManager.getInstance().permissionDialog != null)
            UpdateManager.getInstance().permissionDialog.onActivityResult(2, 0, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(tag, "onLowMemory " + this);
        // The script is told about low memory with the payload "1"; onTrimMemory only logs.
        sendToScript("memoryWarn", "1");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(tag, "onTrimMemory " + this + ": " + level);
    }
}
