package cn.m4399.login.union.api;

import android.view.View;

import cn.m4399.login.union.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Look of the login pages. The defaults are the library's own layouts, a fade transition, the
 * carrier's logo and privacy text, an unticked privacy box and no extend views.
 */
public class LoginUiModel {
    private final PrivacySpannableHolder privacySpannableHolder =
            new PrivacySpannableHolder(R.string.m4399_login_privacy_fmt,
                    new PrivacySpannableHolder.OperatorPrivacy());
    private final Map<String, String> extraArg = new HashMap<>();

    public int loginActivityLayout() {
        return R.layout.ct_account_auth_activity;
    }

    public int privacyConfirmDialogLayout() {
        return R.layout.ct_account_privacy_dialog;
    }

    public int privacyContentActivityLayout() {
        return R.layout.ct_account_privacy_activity;
    }

    public int startEnterAnimation() {
        return android.R.anim.fade_in;
    }

    public int startExitAnimation() {
        return android.R.anim.fade_out;
    }

    public int finishEnterAnimation() {
        return android.R.anim.fade_in;
    }

    public int finishExitAnimation() {
        return android.R.anim.fade_out;
    }

    /**
     * 0 keeps the layout's logo, or the carrier's default when the layout has none.
     */
    public int appLogo() {
        return 0;
    }

    public ExtendViewHolder[] extendViewHolders() {
        return null;
    }

    public boolean noExtendView() {
        return extendViewHolders() == null || extendViewHolders().length == 0;
    }

    public boolean privacyChecked() {
        return false;
    }

    public boolean useCmUi() {
        return false;
    }

    /**
     * Extra fields sent with the token exchange.
     */
    public Map<String, String> extraArg() {
        return extraArg;
    }

    public PrivacySpannableHolder privacySpannableHolder() {
        return privacySpannableHolder;
    }

    /**
     * A view of the login layout and what a click on it does.
     */
    public static class ExtendViewHolder {
        public final int view;
        public final View.OnClickListener listener;

        public ExtendViewHolder(int view, View.OnClickListener listener) {
            this.view = view;
            this.listener = listener;
        }
    }
}
