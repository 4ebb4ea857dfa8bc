// Stand-in for the China Mobile one-key login SDK's login page: the theme's layout, with the SDK's
// number (android.R.id.text1), login button (button1) and privacy line (checkbox, text2) drawn over
// it as the theme says. Login with the box ticked and back answer through GenAuthnHelper.
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

public class GenLoginAuthActivity extends Activity implements View.OnClickListener {
    private static final String OPERATOR_TERMS = "《中国移动认证服务条款》";
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private GenAuthnHelper helper;
    private CheckBox checkBox;
    private TextView privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = GenAuthnHelper.getInstance(this);
        GenAuthThemeConfig theme = helper.getAuthThemeConfig();
        FrameLayout page = new FrameLayout(this);
        if (theme.layoutResId != 0) {
            getLayoutInflater().inflate(theme.layoutResId, page);
        }

        TextView number = text(android.R.id.text1, helper.getSecurityPhone(), theme.numberSize, theme.numberColor);
        place(page, number, WRAP, WRAP, Gravity.CENTER_HORIZONTAL, 0, theme.numFieldOffsetY, 0, 0);

        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText(theme.logBtnText);
        login.setTextColor(theme.logBtnTextColor);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.logBtnTextSize);
        if (theme.logBtnImgPath != null) {
            login.setBackground(drawable(theme.logBtnImgPath));
        }
        login.setOnClickListener(this);
        place(page, login, theme.logBtnWidth, theme.logBtnHeight, Gravity.CENTER_HORIZONTAL,
                theme.logBtnMarginLeft, theme.logBtnOffsetY, theme.logBtnMarginRight, 0);

        checkBox = new CheckBox(this);
        checkBox.setId(android.R.id.checkbox);
        checkBox.setChecked(theme.privacyState);
        if (theme.checkedImgPath != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, drawable(theme.checkedImgPath));
            box.addState(new int[0], drawable(theme.uncheckedImgPath));
            checkBox.setButtonDrawable(box);
        }
        privacy = text(android.R.id.text2, privacyText(theme), theme.privacyTextSize, theme.privacyTextColor);
        LinearLayout privacyLine = new LinearLayout(this);
        privacyLine.setGravity(Gravity.CENTER_VERTICAL);
        privacyLine.addView(checkBox, dp(theme.checkBoxWidth), dp(theme.checkBoxHeight));
        privacyLine.addView(privacy);
        place(page, privacyLine, WRAP, WRAP, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, theme.privacyOffsetY_B);

        setContentView(page);
        helper.onPageIn(this);
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            helper.answer(103000, "success");
        } else {
            Toast.makeText(this, privacy.getText(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        helper.answer(200020, "user cancelled");
    }

    /** The privacy text with the operator's terms in place of its placeholder, the terms and clauses coloured. */
    private static CharSequence privacyText(GenAuthThemeConfig theme) {
        String text = theme.privacy == null ? OPERATOR_TERMS : theme.privacy.replace("$$运营商条款$$", OPERATOR_TERMS);
        SpannableString spannable = new SpannableString(text);
        for (int i = -2; i < theme.clauses.length; i += 2) {
            String name = i < 0 ? OPERATOR_TERMS : theme.clauses[i];
            int start = name == null || name.isEmpty() ? -1 : text.indexOf(name);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(theme.clauseColor), start, start + name.length(), 0);
            }
        }
        return spannable;
    }

    private TextView text(int id, CharSequence text, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private Drawable drawable(String name) {
        return getResources().getDrawable(getResources().getIdentifier(name, "drawable", getPackageName()), getTheme());
    }

    /** Sizes and margins in dp; a negative size is a LayoutParams constant. */
    private void place(FrameLayout page, View view, int width, int height, int gravity,
                       int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(width), dp(height), gravity);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        page.addView(view, params);
    }

    private int dp(int value) {
        return value < 0 ? value : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
