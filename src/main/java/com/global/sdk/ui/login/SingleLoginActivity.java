/*
 * Opens one login flow chosen by an int "type" extra. The activity copies the type into a
 * LoginFragment's arguments, and once the fragment's activity exists the fragment branches on it
 * to guest, phone or third-party sign-in. Both steps are skipped when restoring from saved state,
 * so one launch starts one flow.
 */
package com.global.sdk.ui.login;

import android.os.Bundle;

import java.util.HashMap;

import app.core.GameSdk;
import app.phoneauth.PhoneAuthManager;
import com.global.sdk.ui.BaseActivity;
import login.LoginReporter;
import login.fragment.BaseLoginFragment;
import thirdparty.ThirdPartyLogin;

/**
 * Shows the login for the "type" extra: 6 guest, 10 phone, any other its third-party sign-in.
 */
public class SingleLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            LoginFragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            // A missing extra gives 0, which is neither 6 nor 10 and so goes to the third-party
            // branch.
            args.putInt("type", getIntent().getIntExtra("type", 0));
            fragment.setArguments(args);
            addFragment(fragment);
        }
    }

    public static class LoginFragment extends BaseLoginFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (savedInstanceState != null) return;
            int type = getArguments().getInt("type");
            if (type == 6) {
                // Guest login succeeds at once, with the SDK's unique id and an empty data map.
                handleLoginSuccess(6, GameSdk.getUniqueId(), new HashMap());
            } else if (type == 10) {
                LoginReporter.bind(this);
                PhoneAuthManager.getInstance().preLogin();
            } else {
                // A failure from the third-party login is reported as a cancel with code 111 and
                // its message.
                ThirdPartyLogin.login(activity, type, msg -> handleLoginCancel(111, msg, true));
            }
        }
    }
}
