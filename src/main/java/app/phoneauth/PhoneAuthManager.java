/*
 * Runs one-tap login by phone number on top of TelriVioManager. preLogin checks for a SIM and asks
 * for a pre-login; on success it posts launchLoginPage to the UI thread, which builds the page
 * config and custom view and starts the login. A token from that page goes to validateToken, which
 * signs a nonce and the time and hands URL and JSON body to requestPhoneNumber, whose background
 * thread posts them and reads back the number. Failures, cancels, back presses and the final
 * result go to LoginReporter, always with 10 as first argument.
 */
package app.phoneauth;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import app.runtime.DeviceInfo;
import app.runtime.NativeBridge;

import common.util.Logger;
import common.util.Signer;

import json.JsonUtil;

import login.LoginReporter;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

import authlistener.InitListener;
import authlistener.LoginListener;
import authlistener.PreLoginListener;

import telrivio.AuthConfig;
import telrivio.TelriVioManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneAuthManager {

    /**
     * volatile makes the double-checked lock in getInstance work: no thread can see the instance
     * before its constructor has finished.
     */
    private static volatile PhoneAuthManager instance;

    public static PhoneAuthManager getInstance() {
        if (instance == null) {
            synchronized (PhoneAuthManager.class) {
                if (instance == null) {
                    instance = new PhoneAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public static void initSdk(Context context) {
        // Success and failure are only logged, and nothing here waits for either before preLogin
        // can run.
        TelriVioManager.getInstance().initialize(
                context,
                "YOUR_SDK_APP_ID",
                new InitListener() {
                    @Override
                    public void onInitSuccess() {
                        Log.d("PhoneAuthSdk", "onInitSuccess");
                    }

                    @Override
                    public void onInitFailure(String error) {
                        Log.d("PhoneAuthSdk", "onInitFailure" + error);
                    }
                },
                10000L);
    }

    // 运营商类型为 "0" 时视为无 SIM 卡
    private static boolean hasSimCard() {
        // Only the operator type "0" counts as no SIM; because the literal is the receiver of
        // equals, a null type counts as a SIM being present.
        return !"0".equals(
                TelriVioManager.getInstance().getOperatorType(NativeBridge.activity));
    }

    /**
     * 预登陆
     */
    public void preLogin() {
        boolean isHasSIMCard = hasSimCard();
        // Without a SIM the user gets a toast and a flagged error report, and no pre-login starts.
        if (!isHasSIMCard) {
            NativeBridge.showToastResource(StringRes.login_error_phone);
            LoginReporter.reportErrorWithFlag(10, "fail msg= isHasSIMCard=false", false);
            return;
        }

        TelriVioManager.getInstance().preLogin(NativeBridge.activity, new PreLoginListener() {
            @Override
            public void onPreLoginSuccess() {
                Logger.log("号码认证--预登录成功");
                // Launching the page inflates views, so it is posted to the activity's UI thread
                // rather than run on whatever thread delivers this callback.
                NativeBridge.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launchLoginPage();
                    }
                });
            }

            @Override
            public void onPreLoginFailure(String error) {
                // Null becomes an empty string, so logs and reports never carry the text null.
                if (error == null) {
                    error = "";
                }
                Logger.log("号码认证--预登录失败:" + error);
                try {
                    // The error text is parsed as a JSON map; codes 102103, 200022 and 200023 get
                    // the network toast and a flagged report, then return. Any other code, and any
                    // exception from parsing or reading the code, falls through to the plain error
                    // report below.
                    Gson gson = new Gson();
                    Map errorMap = gson.fromJson(error, Map.class);
                    int code = JsonUtil.getInt(errorMap, "code");
                    if (code == 102103 || code == 200022 || code == 200023) {
                        NativeBridge.showToastResource(StringRes.login_error_phone_net);
                        LoginReporter.reportErrorWithFlag(10, "正常: fail msg=" + error, false);
                        return;
                    }
                } catch (Exception e) {
                }
                LoginReporter.reportError(10, "fail msg=" + error);
            }
        });
    }

    private void launchLoginPage() {
        AuthConfig.Builder builder = new AuthConfig.Builder();
        builder.setCustomView(buildAuthView(NativeBridge.activity, LayoutIds.oauth_root_view2));
        builder.setDialogWidthAndFullscreen(40, true);
        builder.setLogoOffsetY(0);
        builder.setLogoWidth(100);
        builder.setOneKeyLoginText("本机号码一键登录");

        builder.setNavTextSize(15);
        builder.setShowSlogan(false);
        // 设置授权按钮宽度
        builder.setAuthBtnWidthValue(300);
        builder.setAuthBtnWidth(50);
        builder.setAuthBtnTopMargin(100);

        int heightPx = DeviceInfo.getScreenHeight(NativeBridge.activity);
        int heightDp = DeviceInfo.spToPx(NativeBridge.activity, heightPx);

        // The two privacy margins split whatever height exceeds 300 evenly, with integer division:
        // a heightDp of 901 gives (901 - 300) / 2 = 300 on each side.
        int privacyMargin = (heightDp - 300) / 2;
        builder.setPrivacyLeftMargin(privacyMargin);
        builder.setPrivacyRightMargin(privacyMargin);

        builder.setAuthBtnBgColor(LayoutIds.title_layout);
        builder.setAutoCheckPrivacy(false);
        AuthConfig authConfig = builder.build();
        // Only onBackPressed, onTokenSuccess and onTokenFailure act; the other callbacks just log.
        TelriVioManager.getInstance().login(NativeBridge.activity, new LoginListener() {
            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                Logger.logWithData("号码认证--onLoginClickComplete", jsonObject.toString());
            }

            //返回
            @Override
            public void onBackPressed() {
                Logger.log("号码认证--返回按钮点击回调");
                TelriVioManager.getInstance().releaseLoginSession();
                LoginReporter.reportFailure(10, "fail msg= BackPressed");
            }

            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
                Logger.logWithData("号码认证--onLoginClickStart", jsonObject.toString());
            }

            @Override
            public void onCheckboxListenerSet(Context context, JSONObject jsonObject) {
                Logger.logWithData("号码认证--设置授权页勾选框和登录按钮的监听事件", jsonObject.toString());
            }

            @Override
            public void onTokenSuccess(String token, String carrier) {
                // The session stays open here; requestPhoneNumber releases it in its finally block
                // once the validation request ends.
                Logger.log("号码认证--token-carrier-" + carrier);
                // 验证token
                validateToken(token, carrier);
            }

            @Override
            public void onTokenFailure(String error) {
                Logger.log("号码认证--onTokenFailureResult" + error);
                TelriVioManager.getInstance().releaseLoginSession();
                // 统计错误
                LoginReporter.reportError(10, "fail msg=" + error.toString());
            }

            @Override
            public void onCheckChanged(boolean checked) {
                Logger.log("号码认证--复选框change");
            }
        }, authConfig);

    }

    private View buildAuthView(Context context, int layoutId) {
        // This layout is only the parent for inflation, so the root's layout_ attributes become
        // RelativeLayout params; with attachToRoot false it is then discarded for the inflated
        // root, which must itself be a RelativeLayout.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, relativeLayout, false);
        relativeLayout = (RelativeLayout) view;
        // The layout must contain an ImageView with this id; tapping it releases the session and
        // reports a cancelled login.
        ImageView phoneClose = view.findViewById(IdRes.cmcc_ouath_navi_return);
        phoneClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("退出页面");
                TelriVioManager.getInstance().releaseLoginSession();
                LoginReporter.reportFailure(10, "fail msg= 取消登录");
            }
        });

        return relativeLayout;
    }

    private void validateToken(String accessCode, String carrier) {
        Random random = new Random();
        // nextInt(89999) gives 0 to 89998, so each half lies in 10000 to 99998 and always has five
        // digits; halves 12345 and 67890 make the ten-digit nonce 1234567890.
        String head = String.valueOf(random.nextInt(89999) + 10000);
        String foot = String.valueOf(random.nextInt(89999) + 10000);

        String nonce = head + foot;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The nonce goes into both this signed string and the URL, and time into both this string
        // and the body, so all three must use the same values.
        String signSource = "appkey=YOUR_APP_KEY&random=" + nonce + "&time=" + time;
        String sig = Signer.sign(signSource);
        String validateUrl = TelriVioManager.url("https://yun.tim.qq.com/v5/rapidauth/validate?sdkappid=YOUR_SDK_APP_ID&random=" + nonce);
        requestPhoneNumber(validateUrl, buildValidateBody(sig, time, carrier, accessCode).toString());
    }

    private JSONObject buildValidateBody(String sign, String time, String carrier, String accessToken) {
        // With literal keys and String values, put throws nothing here; a null value, such as a
        // null carrier, removes that key, so the body can have fewer than four fields.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("sig", sign);
            jsonobj.put("carrier", carrier);
            jsonobj.put("token", accessToken);
            jsonobj.put("time", time);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonobj;
    }

    public void requestPhoneNumber(String url, String data) {
        // Each call creates a new cached pool and runs the request on one of its threads, keeping
        // network I/O off the caller.
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(new Runnable() {

            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                String result = "";
                try {
                    URL realUrl = new URL(url);
                    URLConnection conn = realUrl.openConnection();
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // setDoOutput(true) lets the body be written, and for an HTTP URL makes the
                    // request a POST.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(data);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    Log.d("PhoneAuthSdk", "号码认证--获取号码结果" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("result");
                    // Only result 0 takes the success path; any other value is reported with the
                    // reply's errmsg.
                    if (resultCode == 0) {
                        //返回当前手机号
                        String phoneNumber = jsonObject.getString("mobile");

                        Map extend = new HashMap();
                        // Takes characters 7 to 10: 12345678901 gives nick 手机8901. A number
                        // shorter than 11 characters throws here, and the catch below turns that
                        // into an error report.
                        String nick = "手机" + phoneNumber.substring(7, 11);
                        extend.put("nick", nick);
                        extend.put("figureurl", "");
                        extend.put("gender", 0);
                        extend.put("glOpenid", "");
                        extend.put("phone", phoneNumber);
                        LoginReporter.reportSuccess(10, phoneNumber, extend);
                    } else {
                        LoginReporter.reportError(10, "fail msg=" + jsonObject.getString("errmsg"));
                    }
                } catch (Exception e) {
                    Log.d("PhoneAuthSdk", "号码认证--获取号码异常");
                    LoginReporter.reportError(10, "fail msg=" + e.getMessage());
                } finally {
                    // Runs after success, server error and exception alike, so each request
                    // releases the login session once, before the streams are closed.
                    TelriVioManager.getInstance().releaseLoginSession();
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
