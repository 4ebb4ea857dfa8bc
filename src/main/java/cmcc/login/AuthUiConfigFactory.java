/*
 * Builds the page and view configurations that the CtAuth SDK uses to show its own login activity
 * from a LoginUiModel. createPageConfig passes the model's layouts and the view ids inside them.
 * createViewConfig inflates the same login layout to read its logo and other-login-way views, then
 * sets the privacy text and click handling. The login button continues only when the privacy
 * checkbox is ticked or the user agrees in a PrivacyPromptDialog, and every privacy link opens the
 * SDK's PrivacyWebviewActivity. createViewConfig also sets hasOtherLoginWay, which the caller
 * reads when the auth result arrives.
 */
package cmcc.login;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.inter.OnViewClickListener;
import cn.com.chinatelecom.account.sdk.inter.UiHandler;
import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity;
import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.PrivacySpannableHolder;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.PrivacyPromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-defined UI for 3rd authentication page
 */
class AuthUiConfigFactory {
    /**
     * Stays false until createViewConfig sees a visible other-login-way view in the inflated
     * layout; this class never sets it back to false.
     */
    boolean hasOtherLoginWay;
    /**
     * Filled lazily by getMnc.
     */
    private MNC mnc;
    private final LayoutInflater inflater;

    AuthUiConfigFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public AuthViewConfig createViewConfig(final LoginUiModel model) {
        // Inflated with no parent only so the logo and other-login-way views can be inspected; the
        // view itself is not passed to the builder.
        final ViewGroup loginLayout = (ViewGroup) this.inflater.inflate(model.loginActivityLayout(), null);

        AuthViewConfig.Builder builder = new AuthViewConfig.Builder();
        setLogo(builder, model, loginLayout);
        setPrivacyText(builder, model);
        setClickListeners(builder, model);

        // A view that is missing or not VISIBLE in the layout leaves hasOtherLoginWay unchanged.
        View otherWay = loginLayout.findViewById(R.id.ct_account_other_login_way);
        if (otherWay != null && otherWay.getVisibility() == View.VISIBLE) {
            hasOtherLoginWay = true;
        }

        return builder.build();
    }

    /**
     * Hands the SDK the model's layouts for the auth activity, the privacy dialog and the privacy
     * web page, together with the view ids each layout has to contain.
     */
    AuthPageConfig createPageConfig(final LoginUiModel model) {
        // Ids of layout and views must be the same with the following's layouts.
        AuthPageConfig.Builder builder = new AuthPageConfig.Builder()
                .setAuthActivityLayoutId(model.loginActivityLayout())
                .setAuthActivityViewIds(
                        R.id.ct_account_nav_return,
                        R.id.ct_account_insensitive_phone,
                        R.id.ct_account_brand_view,
                        R.id.ct_account_login_btn,
                        R.id.ct_account_login_loading,
                        R.id.ct_account_login_text,
                        R.id.ct_account_other_login_way,
                        R.id.ct_auth_privacy_checkbox,
                        R.id.ct_auth_privacy_text
                )
                .setPrivacyDialogLayoutId(model.privacyConfirmDialogLayout())
                .setPrivacyDialogViewIds(R.id.ct_account_dialog_privacy,
                        R.id.ct_account_dialog_cancel,
                        R.id.ct_account_dialog_confirm)
                .setWebviewActivityLayoutId(model.privacyContentActivityLayout())
                .setWebviewActivityViewIds(R.id.ct_account_webview_return,
                        R.id.ct_account_progressbar_gradient,
                        R.id.ct_account_webview);

        // Opening and closing animations come straight from the model.
        builder.setStartActivityTransition(model.startEnterAnimation(), model.startExitAnimation())
                .setFinishActivityTransition(model.finishEnterAnimation(), model.finishExitAnimation());

        return builder.build();
    }

    /**
     * The link clicks inside the built privacy text find the hosting Activity from the clicked
     * view and open the privacy page there.
     */
    private void setPrivacyText(AuthViewConfig.Builder builder, final LoginUiModel model) {
        SpannableStringBuilder builtText = new PrivacySpanBuilder() {
            @Override
            public Activity getActivity(View clicked) {
                // Only a context that is itself an Activity is used; a wrapped context is not
                // unwrapped and gives null.
                if (!(clicked.getContext() instanceof Activity)) {
                    return null;
                }
                return (Activity) clicked.getContext();
            }

            @Override
            protected void onPrivacyClick(final Activity activity,
                                          final PrivacySpannableHolder.Privacy privacy) {
                openPrivacyPage(activity, privacy);
            }
        }.buildPrivacyText(model);

        builder.setPrivacyTextView(R.id.ct_auth_privacy_text, builtText);

        // 隐私栏的相关布局元素 ID
        builder.setPrivacyWebviewActivity(R.id.ct_account_webview_nav_layout, R.id.ct_account_webview_title);
    }

    /**
     * A nonzero appLogo from the model wins. Otherwise the MNC default logo is applied only when
     * the layout's ImageView has no drawable, so a logo set in the XML is kept. Both cases reuse
     * the layout's own width and height. The layout must contain ct_account_app_logo, because
     * logoView is dereferenced without a check.
     */
    private void setLogo(AuthViewConfig.Builder builder, final LoginUiModel model, final ViewGroup layout) {
        ImageView logoView = layout.findViewById(R.id.ct_account_app_logo);
        ViewGroup.LayoutParams originParams = logoView.getLayoutParams();

        if (model.appLogo() != 0) {
            builder.setLogoView(R.id.ct_account_app_logo, model.appLogo(),
                    originParams.width, originParams.height, false, 0);
        } else if (logoView.getDrawable() == null) {
            builder.setLogoView(R.id.ct_account_app_logo, getMnc().defaultAppLogo(),
                    originParams.width, originParams.height, false, 0);
        }
    }

    /**
     * MNC.current() is resolved once per factory, and only when a default logo is needed.
     */
    private MNC getMnc() {
        if (mnc == null) {
            mnc = MNC.current();
        }
        return mnc;
    }

    /**
     * Starting from an Activity context means no new-task flag is needed, and the web page opens
     * on top of that Activity.
     */
    private void openPrivacyPage(Activity context, PrivacySpannableHolder.Privacy privacy) {
        Intent intent = new Intent(context, PrivacyWebviewActivity.class);
        intent.putExtra("privacyProtocolUrl", privacy.url());
        intent.putExtra("privacyProtocolTitle", privacy.name());
        context.startActivity(intent);
    }

    /**
     * One listener serves the login button and the views of up to three extend holders.
     * continueExecution is called only when the privacy box is ticked or the user agrees in the
     * dialog.
     */
    private void setClickListeners(AuthViewConfig.Builder builder, final LoginUiModel model) {
        final LoginUiModel.ExtendViewHolder[] extendViewHolders = model.extendViewHolders();
        final List<Integer> clicked = new ArrayList<>();
        clicked.add(R.id.ct_account_login_btn);

        if (extendViewHolders != null) {
            // Only indices 0 to 2 are registered. With five holders, for example, the fourth and
            // fifth views get no listener here, and null holders are skipped.
            for (int i = 0; i < 3 && i < extendViewHolders.length; i++) {
                LoginUiModel.ExtendViewHolder holder = extendViewHolders[i];
                if (holder != null) {
                    clicked.add(holder.view);
                }
            }
        }
        builder.setViewClickListener(clicked, new OnViewClickListener() {
            @Override
            public void onClick(View view, final UiHandler uiHandler) {
                final int id = view.getId();
                if (id == R.id.ct_account_login_btn) {
                    // The cast assumes ct_auth_privacy_checkbox in the layout is a CheckBox.
                    final CheckBox privacyView = (CheckBox) uiHandler.findViewById(R.id.ct_auth_privacy_checkbox);
                    if (privacyView.isChecked()) {
                        uiHandler.continueExecution();
                    } else {
                        final Activity activity = (Activity) view.getContext();
                        // If the activity is no longer alive, the click is dropped: no dialog is
                        // shown and execution does not continue.
                        if (ActivityUtils.isActivityAlive(activity)) {
                            new PrivacyPromptDialog(activity, model) {
                                @Override
                                public void onAgreed() {
                                    // Ticking the box after agreeing lets later clicks continue
                                    // without the dialog.
                                    uiHandler.continueExecution();
                                    privacyView.setChecked(true);
                                }

                                @Override
                                public void onPrivacyClick(Activity activity, PrivacySpannableHolder.Privacy privacy) {
                                    openPrivacyPage(activity, privacy);
                                }
                            }.show();
                        }
                    }
                } else if (extendViewHolders != null) {
                    // The first non-null holder whose view id matches handles the click.
                    for (LoginUiModel.ExtendViewHolder holder : extendViewHolders) {
                        if (holder != null && id == holder.view) {
                            holder.listener.onClick(view);
                            return;
                        }
                    }
                }
            }
        });
    }

}
