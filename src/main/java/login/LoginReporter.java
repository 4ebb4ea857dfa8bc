/*
 * Reports are dropped silently until bind supplies a fragment. Each one runs later on the main
 * thread through a new Handler, even when it is reported from that thread.
 */
package login;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import login.fragment.BaseLoginFragment;

/**
 * Hands the phone login's results to the login fragment that is showing, on the main thread:
 * success (110), cancel (111), error (112).
 */
public class LoginReporter {
    private static BaseLoginFragment fragment;

    public static void bind(BaseLoginFragment showing) {
        fragment = showing;
    }

    public static void reportSuccess(int loginMode, String uid, Map info) {
        post(f -> f.handleLoginSuccess(loginMode, uid, info));
    }

    public static void reportFailure(int loginMode, String msg) {
        // A failure reaches the fragment as a cancel with code 111 and the toast flag on.
        post(f -> f.handleLoginCancel(111, msg, true));
    }

    public static void reportError(int loginMode, String msg) {
        reportErrorWithFlag(loginMode, msg, true);
    }

    public static void reportErrorWithFlag(int loginMode, String msg, boolean toast) {
        post(f -> f.handleLoginError(112, msg, toast));
    }

    private interface Report {
        void to(BaseLoginFragment fragment);
    }

    private static void post(Report report) {
        // Read once into a local, so the fragment bound at report time receives the report even if
        // bind replaces it before the post runs.
        BaseLoginFragment target = fragment;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> report.to(target));
        }
    }
}
