/*
 * Shows the privacy consent dialog for a login page; subclasses supply onAgreed and
 * onPrivacyClick. onCreate builds the privacy text from the UI model with a span builder. That
 * builder sends link clicks to onPrivacyClick together with the owning activity. Cancel only
 * dismisses the dialog, while confirm dismisses it and then calls onAgreed.
 */
package cn.m4399.login.union.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.PrivacySpannableHolder;

import cmcc.login.PrivacySpanBuilder;

/**
 * Asks for the privacy consent that the login needs: confirm agrees, cancel closes.
 */
public abstract class PrivacyPromptDialog extends Dialog {
    private final Activity activity;
    private final LoginUiModel model;

    public PrivacyPromptDialog(Activity activity, LoginUiModel model) {
        super(activity);
        this.activity = activity;
        this.model = model;
    }

    public abstract void onAgreed();

    public abstract void onPrivacyClick(Activity activity, PrivacySpannableHolder.Privacy privacy);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if content has
        // already been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(model.privacyConfirmDialogLayout());

        TextView privacy = (TextView) findViewById(R.id.ct_account_dialog_privacy);
        privacy.setText(new PrivacySpanBuilder() {
            @Override
            public Activity getActivity(View widget) {
                return activity;
            }

            @Override
            protected void onPrivacyClick(Activity activity, PrivacySpannableHolder.Privacy privacy) {
                PrivacyPromptDialog.this.onPrivacyClick(activity, privacy);
            }
        }.buildPrivacyText(model));
        // Without LinkMovementMethod the clickable spans in the text would not respond to taps.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.ct_account_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ct_account_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the agreed action runs.
                dismiss();
                onAgreed();
            }
        });
    }
}
