/*
 * Base fragment for third-party login screens. Each outcome closes the hosting activity first and
 * then reports through CallbackDispatcher with a numeric code: 110 for success, 111 for cancel,
 * 112 for error, and 701 for success while GameSdk.needLogin is set. Success builds a map of
 * encoded uid, login type and the given info, may show a toast, and saves that map to UserPrefs
 * unless the mode is 6. A main-looper Handler dismisses the host's dialog for message codes 1 to
 * 4, and the empty on-login hooks are left for subclasses to override.
 */
package login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.core.GameSdk;
import app.runtime.AppContextHolder;
import app.runtime.NativeBridge;
import app.runtime.UserPrefs;

import com.global.sdk.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import dispatch.CallbackDispatcher;
import support.ConfigManager;
import support.ToastUtils;
import res.StringRes;

/**
 * 所有第三方登录界面的父Fragment
 */
public abstract class BaseLoginFragment extends Fragment {

    private static final String LOG_TAG = "l1.a";
    protected BaseActivity activity;


    @Override

    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or attaching throws ClassCastException; finishActivity
        // and the Handler both use this field.
        this.activity = (BaseActivity) context;
    }


    public void handleLoginCancel(int statusCode, String msg, boolean toast) {
        if (toast) {
            // The toast shows a fixed string resource, not msg.
            NativeBridge.showToastResource(StringRes.login_cancel);
        }
        finishActivity();

        CallbackDispatcher.dispatch(111, msg);
    }

    public void handleLoginError(int statusCode, String errorMsg, boolean toast) {
        if (toast) {
            NativeBridge.showToastResource(StringRes.login_error);
        }
        finishActivity();

        CallbackDispatcher.dispatch(112, errorMsg);
    }


    public void handleLoginSuccess(int loginMode, String uid, Map authorInfo) {

        finishActivity();

        Map<String, Object> loginInfo = new HashMap();


        try {
            // The uid is stored in its encoded form from AppContextHolder, not as passed in.
            loginInfo.put("uid", AppContextHolder.encodeUid(uid));
            loginInfo.put("logintype", loginMode);

            loginInfo.put("info", authorInfo);
            // Both a current activity and the config switch are required for the toast.
            if (GameSdk.getCurrentActivity() != null && ConfigManager.getInstance().isToastEnabled()) {
                ToastUtils.show(GameSdk.getCurrentActivity(), "登录成功");
            }
            Log.i("sendLoginSuccCallBack", uid + "");
            // When needLogin is set, only 701 is sent: nothing is saved and 110 is skipped.
            if (GameSdk.needLogin) {
                CallbackDispatcher.dispatch(701, loginInfo);
                return;
            }

            // Mode 6 logins are reported but never written to user_data.
            if (loginMode != 6) {
                UserPrefs.putMap("user_data", loginInfo);
            }

            CallbackDispatcher.dispatch(110, loginInfo);


        } catch (Exception e) {
            // Any exception while building, saving or dispatching ends here, so 110 may not be
            // sent; the message goes to both NativeBridge calls.
            String errorMsg = "javacode: clientLoginSuccess:"
                    + e.toString();
            NativeBridge.reportLog(errorMsg);
            NativeBridge.logToNative(errorMsg);
        }
    }


    public void finishActivity() {
        if (activity != null)
            activity.finish();
    }

    protected void onLoginPrepared() {
    }

    protected void onLoginStarted() {
    }

    protected void onLoginFinished() {
    }

    protected void onLoginReset() {
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread. Every handled code dismisses the dialog; 1 also finishes
            // the activity, and 2 toasts msg.obj, which must be a String or null.
            switch (msg.what) {
                case 1:
                    activity.dismissDialog();
                    finishActivity();
                    break;
                case 2:
                    activity.dismissDialog();
                    String errorMsg = (String) msg.obj;
                    if (GameSdk.getCurrentActivity() != null && errorMsg != null) {
                        ToastUtils.show(GameSdk.getCurrentActivity(), errorMsg);
                    }
                    break;
                case 3:
                case 4:
                    activity.dismissDialog();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 当其他页面返回数据时回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 333: {
                if (data != null) {
                    data.getExtras().getString("twitterResult");
                } else {

                    Log.e(LOG_TAG, "twitter data null");
                    // Missing result data counts as a cancel: code 111 is sent and the activity is
                    // closed.
                    CallbackDispatcher.dispatch(111, "twitter login cancel");
                    finishActivity();
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
