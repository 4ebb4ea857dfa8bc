package cmcc.login;

import android.app.Activity;

import cn.m4399.login.union.api.LoginUiModel;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * The China Mobile page over a login layout made for it: the number and the login button stand at
 * the layout's own top margins, read as offsets on the page, not at places adapted to the screen.
 */
class CmStyledUi extends DefaultUi {

    @Override
    public GenAuthThemeConfig.Builder buildThemeBuilder(Activity activity, LoginUiModel model) {
        CmPhoneText phone = new CmPhoneText();
        CmLoginBtnContainerLegacy button = new CmLoginBtnContainerLegacy();
        new XmlElementDispatcher().parseXml(model.loginActivityLayout(), phone, button);
        return super.buildThemeBuilder(activity, model)
                .setNumFieldOffsetY(phone.marginTop).setLogBtnOffsetY(button.marginTop);
    }
}
