/*
 * Styles the SDK auth page: CmUnionAuth calls applyTheme on the Activity, then buildThemeBuilder
 * for the config builder.
 */
package cmcc.login;

import android.app.Activity;

import cn.m4399.login.union.api.LoginUiModel;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

public interface AuthThemeProvider {
    GenAuthThemeConfig.Builder buildThemeBuilder(Activity activity, LoginUiModel model);

    void applyTheme(Activity activity, LoginUiModel model);
}
