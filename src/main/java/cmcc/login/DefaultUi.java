package cmcc.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.main.MNC;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * The China Mobile page over the login layout, with the number, login button and privacy line that
 * the SDK draws styled as the layout has them, placed for the screen.
 */
class DefaultUi implements AuthThemeProvider {

    /**
     * Hides the layout's own number, button and privacy line, which the SDK draws, and fills in the
     * logo and the extend views.
     */
    @Override
    public void applyTheme(Activity activity, LoginUiModel model) {
        for (int id : new int[]{R.id.ct_account_insensitive_phone, R.id.ct_account_login_btn,
                R.id.ct_auth_privacy_container}) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        ImageView logo = activity.findViewById(R.id.ct_account_app_logo);
        if (logo != null && (model.appLogo() != 0 || logo.getDrawable() == null)) {
            logo.setImageResource(model.appLogo() != 0 ? model.appLogo() : MNC.current().defaultAppLogo());
        }
        ExtendViewBinder.bindExtendViewsToActivity(activity, model.extendViewHolders());
    }

    /**
     * Reads the layout: the number's and the button's look, the button's text, the check box and
     * the privacy line.
     */
    @Override
    public GenAuthThemeConfig.Builder buildThemeBuilder(Activity activity, LoginUiModel model) {
        CmPhoneTextCompact phone = new CmPhoneTextCompact();
        CmLoginBtnContainer button = new CmLoginBtnContainer();
        CmLoginBtnAttrs text = new CmLoginBtnAttrs();
        CmPrivacyCheckBoxAttr checkBox = new CmPrivacyCheckBoxAttr();
        CmPrivacyContainerAttr container = new CmPrivacyContainerAttr();
        CmPrivacyTextAttr privacy = new CmPrivacyTextAttr();
        new XmlElementDispatcher().parseXml(model.loginActivityLayout(),
                phone, button, text, checkBox, container, privacy);
        privacy.parseHolder(model.privacySpannableHolder());
        Logger.debug("****** CmUnion theme: %s, %s, %s, %s, %s", phone, button, text, checkBox, privacy);

        return new GenAuthThemeConfig.Builder()
                .setAuthLayoutResID(model.loginActivityLayout())
                .setNumberSize(phone.textSize).setNumberColor(phone.textColor)
                .setNumFieldOffsetY(phone.marginTop)
                .setLogBtn(ViewGroup.LayoutParams.MATCH_PARENT, button.height)
                .setLogBtnMargin(button.marginLeft, button.marginRight)
                .setLogBtnOffsetY(button.marginTop).setLogBtnImgPath(button.background)
                .setLogBtnText(text.text, text.textColor, text.textSize)
                .setCheckBoxImgPath(checkBox.imgChecked, checkBox.imgUnchecked, checkBox.width, checkBox.height)
                .setPrivacyState(model.privacyChecked())
                .setPrivacyAlignment(privacy.text, privacy.getPrivacyName(0), privacy.getPrivacyUrl(0),
                        privacy.getPrivacyName(1), privacy.getPrivacyUrl(1))
                .setPrivacyText(privacy.textSize, privacy.textColor, privacy.getOpColor())
                .setPrivacyOffsetY_B(container.marginBottom);
    }
}
