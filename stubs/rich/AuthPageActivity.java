// Stand-in for the carrier number-auth SDK's login page (see AuthSdk): the app's custom view, the
// login button, and the terms check box with the privacy text, as AuthPageConfig sets them.
package rich;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Reads its setup from AuthSdk.current and closes at once when none is set. A login tap with the
 * terms box unchecked only calls the checkbox listener and shows a hint. A checked tap passes to
 * AuthSdk.confirm, which builds the token on the device with no carrier round trip.
 */
public class AuthPageActivity extends Activity {
    private static final String[] TERMS = {"", "《中国移动认证服务条款》", "《联通统一认证服务条款》", "《天翼账号服务与隐私协议》"};
    private AuthSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = AuthSdk.current;
        if (sdk == null || sdk.config == null) {
            finish();
            return;
        }
        sdk.page = this;
        AuthPageConfig config = sdk.config;
        float dp = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        if (config.customView != null) {
            if (config.customView.getParent() != null) {
                ((ViewGroup) config.customView.getParent()).removeView(config.customView);
            }
            root.addView(config.customView);
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        Button login = new Button(this);
        login.setText(config.loginButtonText);
        login.setTextColor(Color.WHITE);
        int background = drawable(config.brandLogoName);
        if (background != 0) {
            login.setBackgroundResource(background);
        }
        column.addView(login, new LinearLayout.LayoutParams((int) (config.loginButtonWidth * dp), config.loginButtonHeight > 0 ? (int) (config.loginButtonHeight * dp) : ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox terms = new CheckBox(this);
        StateListDrawable box = new StateListDrawable();
        box.addState(new int[]{android.R.attr.state_checked}, getDrawable(drawable(config.checkboxImage)));
        box.addState(new int[0], getDrawable(drawable(config.uncheckedCheckboxImage)));
        terms.setButtonDrawable(box);
        terms.setChecked(config.checkboxChecked);
        terms.setText(privacyText(config));
        terms.setTextSize(config.privacyTextSize);
        terms.setOnCheckedChangeListener((view, checked) -> {
            if (config.checkboxChangeListener != null) {
                config.checkboxChangeListener.onCheckedChanged(checked);
            }
        });
        column.addView(terms);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        login.setOnClickListener((View view) -> {
            if (!terms.isChecked()) {
                if (config.checkboxListener != null) {
                    config.checkboxListener.handleCheckedException(false);
                }
                String hint = config.getTermsHint();
                Toast.makeText(this, hint != null ? hint : "请勾选同意服务条款", Toast.LENGTH_SHORT).show();
                return;
            }
            sdk.confirm(this);
        });
        if (sdk.listener != null) {
            sdk.listener.onPreload(this, AuthSdk.json("page", "login"));
        }
        if (sdk.initListener != null) {
            sdk.initListener.onInit("200087", AuthSdk.json("resultCode", 200087));
        }
    }

    /** The privacy text with the carrier's terms in place of its marker, then the app's own protocols. */
    private CharSequence privacyText(AuthPageConfig config) {
        // getNetworkInfo gives only 0 to 3, so the index stays inside TERMS; 0 (no SIM) picks the
        // empty entry, which the span step below skips.
        String terms = TERMS[Integer.parseInt(sdk.getNetworkInfo(this).optString("operatortype", "0"))];
        StringBuilder text = new StringBuilder(config.privacyText.replace("$$运营商条款$$", terms));
        for (String name : new String[]{config.protocolName1, config.protocolName2, config.protocolName3, config.protocolName4}) {
            if (name != null) {
                text.append(name);
            }
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new ForegroundColorSpan(config.privacyTextColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = text.indexOf(terms);
        if (!terms.isEmpty() && start >= 0) {
            styled.setSpan(new ForegroundColorSpan(config.privacyLinkColor), start, start + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    private int drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    public void onBackPressed() {
        if (sdk != null && sdk.listener != null) {
            sdk.listener.onCancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sdk != null && sdk.page == this) {
            sdk.page = null;
        }
        super.onDestroy();
    }
}
