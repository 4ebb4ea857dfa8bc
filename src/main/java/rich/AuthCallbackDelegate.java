/*
 * Forwards each AuthCallback event to the wrapped callback with its arguments unchanged, and
 * creates an AuthHelper around this delegate when constructed. Six of the nine methods skip the
 * call when the wrapped callback is null; onAuthSuccess, onPreload and onToggle forward without
 * checking.
 */
package rich;

import android.content.Context;

import org.json.JSONObject;

import telrivio.AuthCallback;

public class AuthCallbackDelegate implements AuthCallback {
    public AuthCallback callback;
    public AuthHelper helper;

    public AuthCallbackDelegate(AuthCallback back){
        callback=back;
        // AuthHelper is handed this delegate rather than the wrapped callback, and the delegate
        // must be fully assigned first, which is why callback is set before the helper is created.
        helper = new AuthHelper(this);

    }
    
    @Override
    public void onAuthSuccess(Context context, JSONObject info) {
        callback.onAuthSuccess(context,info);

    }

    @Override
    public void onCancel() {
               if(callback!=null) {

            callback.onCancel();
        }
    }

    @Override
    public void onPreload(Context context, JSONObject info) {
        callback.onPreload(context,info);

    }


    @Override
    public void onComplete(Context context, JSONObject result) {
           if(callback!=null) {

            callback.onComplete(context,result);
        }
    }

    @Override
    public void onPreLoginFailure(String s, int code) {
           if(callback!=null) {

            callback.onPreLoginFailure(s,code);
        }
    }

    @Override
    public void onToggle(boolean flag) {
        callback.onToggle(flag);
    }

    @Override
    public void onFailure(String data, int code) {
           if(callback!=null) {

            callback.onFailure(data,code);
        }
    }

    @Override
    public void onPreLoginSuccess(String data, int code) {
           if(callback!=null) {

            callback.onPreLoginSuccess(data,code);
        }
    }

    @Override
    public void onLoginResult(String data, int code) {
           if(callback!=null) {

            callback.onLoginResult(data,code);
        }
    }
}
