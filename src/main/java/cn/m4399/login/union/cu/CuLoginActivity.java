/*
 * Confirmation screen that shows the masked number and privacy terms and turns the user's choice
 * into a single AlResult for the provider's callback. readIntent must run before setContentView,
 * because the layout, animations and callback all come from the CuLoginProvider that
 * UnionLoginManager holds at that moment. Logging in requires the privacy box to be ticked, or
 * agreement in PrivacyPromptDialog. doLogin then passes the access code from the Intent back
 * without any request of its own. finishLogin reports each outcome and closes the screen on
 * success, cancel or method change, and on other codes only when no alternative login option is
 * shown.
 */
package cn.m4399.login.union.cu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.PrivacySpannableHolder;
import cn.m4399.login.union.main.LoginErrorCodes;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.PrivacyPromptDialog;
import cn.m4399.login.union.main.UnionLoginManager;
import cn.m4399.login.union.support.AlResult;

import cmcc.login.AuthCallback;
import cmcc.login.ExtendViewBinder;
import cmcc.login.PrivacySpanBuilder;

public class CuLoginActivity extends FragmentActivity {
    /**
     * Both keys are filled by CuLoginProvider.startLoginActivity; the ACCESS_CODE extra carries
     * the prefetch access token, not a masked value.
     */
    static final String KEY_DESENSITISED_PHONE_NO =
            "UcLoginActivity.KEY_DESENSITISED_PHONE_NO";
    static final String KEY_DESENSITISED_ACCESS_CODE =
            "UcLoginActivity.KEY_DESENSITISED_ACCESS_CODE";
    /**
     * Epoch milliseconds of the last accepted login tap. It starts at 0, so the first tap always
     * passes the 2-second check.
     */
    private long lastLoginClickTime;
    private String desensitisedPhone;
    private String accessCode;
    private LoginUiModel uiModel;
    private AuthCallback<String> loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because uiModel supplies the layout id.
        readIntent();
        setContentView(uiModel.loginActivityLayout());
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        // The model's finish animations apply on every path that closes the screen, including back
        // and cancel.
        overridePendingTransition(uiModel.finishEnterAnimation(), uiModel.finishExitAnimation());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The nav-return button also routes here, so both report CODE_USER_CANCELLED, and
        // finishLogin closes the screen for that code.
        finishLogin(new AlResult<Void>(LoginErrorCodes.CODE_USER_CANCELLED,
                false,
                R.string.unicom_message_80200));
    }

    private void initViews() {
        setButtonClickListener(R.id.ct_account_nav_return, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setButtonClickListener(R.id.ct_account_other_login_way, new View.OnClickListener() {
            public void onClick(View v) {
                // CODE_METHOD_CHANGED tells the caller the user chose another way; finishLogin
                // always closes the screen for it.
                finishLogin(new AlResult<Void>(LoginErrorCodes.CODE_METHOD_CHANGED,
                        false,
                        R.string.unicom_message_80201));
            }
        });

        ImageView ivAppLogo = (ImageView) findViewById(R.id.ct_account_app_logo);
        // A logo set in the model wins. Otherwise a drawable already set by a custom layout stays,
        // and only an empty ImageView gets the default from MNC.current().
        if (uiModel.appLogo() != 0) {
            ivAppLogo.setImageResource(uiModel.appLogo());
        } else if (ivAppLogo.getDrawable() == null) {
            ivAppLogo.setImageResource(MNC.current().defaultAppLogo());
        }

        TextView tvPhoneNo = (TextView) findViewById(R.id.ct_account_insensitive_phone);
        tvPhoneNo.setText(desensitisedPhone);

        TextView tvBrand = (TextView) findViewById(R.id.ct_account_brand_view);
        tvBrand.setText(R.string.unicom_label_service_provider);
        tvBrand.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.unicom_account_brand_logo),
                null,
                null,
                null);

        setButtonClickListener(R.id.ct_account_login_btn, new View.OnClickListener() {
            public void onClick(View v) {
                final CheckBox privacyChk = (CheckBox)
                        findViewById(R.id.ct_auth_privacy_checkbox);
                // With the box unticked, the dialog is shown instead. Agreeing logs in and ticks
                // the box, so the next tap skips the dialog.
                if (privacyChk.isChecked()) {
                    doLogin();
                } else {
                    new PrivacyPromptDialog(CuLoginActivity.this, uiModel) {
                        @Override
                        public void onAgreed() {
                            doLogin();
                            privacyChk.setChecked(true);
                        }

                        @Override
                        public void onPrivacyClick(Activity activity, PrivacySpannableHolder.Privacy privacy) {
                            openPrivacyContent(privacy);
                        }
                    }.show();
                }
            }
        });

        setupPrivacyText();
        // Binds the model's extra views into the window. The unnumbered lines then set the privacy
        // checkbox from uiModel.privacyChecked(), so the model, not the layout, decides its
        // starting state.
        ExtendViewBinder.bindExtendViews((ViewGroup) getWindow().getDecorView(),
                uiModel.extendViewHolders());
        ((CheckBox) findViewById(R.id.ct_auth_privacy_checkbox))
                .setChecked(uiModel.privacyChecked());
    }

    /**
     * LinkMovementMethod is needed for the privacy spans to respond to taps, and the transparent
     * highlight hides the tap colour on the link.
     */
    private void setupPrivacyText() {
        final TextView tvPrivacy = (TextView) findViewById(R.id.ct_auth_privacy_text);
        final CharSequence text = new PrivacySpanBuilder() {
            @Override
            public Activity getActivity(View widget) {
                return CuLoginActivity.this;
            }

            @Override
            protected void onPrivacyClick(Activity activity, PrivacySpannableHolder.Privacy privacy) {
                openPrivacyContent(privacy);
            }
        }.buildPrivacyText(uiModel);
        tvPrivacy.setText(text);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * A missing or empty phone extra falls back to a placeholder string, while accessCode may stay
     * null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            desensitisedPhone = intent.getStringExtra(KEY_DESENSITISED_PHONE_NO);
            accessCode = intent.getStringExtra(KEY_DESENSITISED_ACCESS_CODE);
        }
        if (TextUtils.isEmpty(desensitisedPhone)) {
            desensitisedPhone = getString(R.string.ct_account_label_desensitise_phone_no_default);
        }
        // The cast assumes the current implementation is a CuLoginProvider. uiModel and the
        // callback are copied once, so the provider later setting activityCallback to null does
        // not reach this screen.
        CuLoginProvider engine = (CuLoginProvider) UnionLoginManager.getInstance().getLoginImpl();
        uiModel = engine.getUiModel();
        loginListener = engine.getActivityCallback();
    }

    /**
     * Passes the privacy name and url as extras and plays the model's start animations for the new
     * screen.
     */
    private void openPrivacyContent(PrivacySpannableHolder.Privacy privacy) {
        Intent intent = new Intent(this, CuPrivacyContentActivity.class);
        intent.putExtra("UcPrivacyContentActivity.KEY_TITLE", privacy.name());
        intent.putExtra("UcPrivacyContentActivity.KEY_ENTRY", privacy.url());
        startActivity(intent);
        overridePendingTransition(uiModel.startEnterAnimation(), uiModel.startExitAnimation());
    }

    /**
     * Taps closer than 2000 ms apart are dropped. For example, with an accepted tap at 10,000 ms,
     * a tap at 11,500 gives 1,500, which is not above 2,000, so it is ignored; a tap at 12,001
     * passes.
     */
    private void doLogin() {
        long curTimeMS = System.currentTimeMillis();
        if (curTimeMS - lastLoginClickTime > 2 * 1000) {
            lastLoginClickTime = curTimeMS;
            showLoginLoading();
            // No network request happens here; success just hands the prefetched access code back
            // through finishLogin.
            finishLogin(AlResult.OK);
        }
    }

    private void showLoginLoading() {
        findViewById(R.id.ct_account_login_btn).setEnabled(false);
        findViewById(R.id.ct_account_login_text).setVisibility(View.GONE);
        ImageView ivLoading = (ImageView) findViewById(R.id.ct_account_login_loading);
        ivLoading.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.ct_account_rotate_anim_iv);
        ivLoading.startAnimation(rotateAnimation);
    }

    private void finishLogin(AlResult<Void> result) {
        // Because the button is re-enabled first, a screen that stays open after an error can be
        // tapped again. The loading state shown by doLogin is cleared straight away.
        resetLoginButton();

        long code = result.code();
        // Without a callback, the user only sees a Toast and nothing is reported, but the close
        // rules below still apply.
        if (loginListener == null) {
            Toast.makeText(this, R.string.m4399_login_error_no_login_listener, Toast.LENGTH_SHORT).show();
        } else {
            // Code 0 sends accessCode as the data. Any other code sends an empty string with the
            // result's message.
            if (code == 0)
                loginListener.onResult(new AlResult<>(result.code(), true, "success", accessCode));
            else
                loginListener.onResult(new AlResult<>(result.code(), false, result.message(), ""));
        }

        // The && binds tighter than ||, so any other non-zero code closes the screen only when the
        // model has no extend views and the other-login-way view is hidden or absent.
        if (code == 0) {
            finish();
        } else if (code == LoginErrorCodes.CODE_METHOD_CHANGED || code == LoginErrorCodes.CODE_USER_CANCELLED
                || uiModel.noExtendView() && !isOtherLoginWayVisible()) {
            // 取消登录，或者用户不需要提供备选登录方案。
            finish();
        }
    }

    private void resetLoginButton() {
        findViewById(R.id.ct_account_login_btn).setEnabled(true);
        findViewById(R.id.ct_account_login_text).setVisibility(View.VISIBLE);
        ImageView ivLoading = (ImageView) findViewById(R.id.ct_account_login_loading);
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
    }

    /**
     * Returns false when the layout has no such view.
     */
    private boolean isOtherLoginWayVisible() {
        View view = findViewById(R.id.ct_account_other_login_way);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Ids missing from a custom layout are skipped without error, so layouts may leave out any of
     * these buttons.
     */
    private void setButtonClickListener(int id, View.OnClickListener clickListener) {
        View view = findViewById(id);
        if (view != null) {
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(clickListener);
        }
    }
}
