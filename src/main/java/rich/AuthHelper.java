package rich;

import android.app.Activity;

import telrivio.AuthCallback;
import telrivio.AuthConfig;

/** Starts the SDK's pre-fetch and login page for the given carrier settings, reporting to events. */
public class AuthHelper {
    public final AuthCallback events;

    public AuthHelper(AuthCallback events) {
        this.events = events;
    }

    public void preLogin(Activity activity, InitBean.InitInfo loginItem) {
        AuthSdkManager.getInstance().startPreGetMobile(activity, events, loginItem);
    }

    public void login(Activity activity, InitBean.InitInfo loginItem, AuthConfig config) {
        AuthSdkManager manager = AuthSdkManager.getInstance();
        manager.startLoginAuth(activity, events, loginItem, config);
        // The page's own events (start, cancel, preload, complete) go to the same listener.
        manager.sdk.listener = events;
    }
}
