/*
 * Holds display and behaviour options that are built once and then read back through getters, and
 * TelriVioManager.login takes one. A Builder starts from preset defaults, callers change them
 * through chained setters or by assigning its public fields, and build() passes the Builder to the
 * AuthConfig constructor. That constructor copies every Builder field into the matching field
 * here. Fields on both types are public and non-final, so a built config can still be changed, and
 * a getter returns whatever its field holds when it is called.
 */
package telrivio;

import android.view.View;

import res.Drawables;

/**
 * The defaults come from the Builder constructor alone: any value given by a field initializer in
 * this class is replaced when the constructor copies the Builder.
 */
public class AuthConfig {

    /**
     * This field and the next five start at -1, but Java runs field initializers before the
     * constructor body, which always overwrites all six from the Builder. The Builder also presets
     * each of them to -1, so an untouched Builder ends with the same values.
     */
    public int logoWidth = -1;
    public int logoHeight2 = -1;
    public int authBtnTopMargin = -1;
    public int authBtnRightMargin = -1;
    public int sloganTopMargin = -1;
    public int sloganBottomMargin = -1;
    /**
     * Fields from here down have no initializer, and the constructor assigns each one from the
     * Builder. A Builder field that neither the Builder constructor nor the caller sets therefore
     * arrives as 0, false or null.
     */
    public int orientation;
    public boolean hideNavBar;
    public boolean autoFinish;
    public String privacyHint;
    public boolean showPrivacyBar;
    /**
     * A drawable resource id. The Builder presets it from Drawables, and it is kept apart from
     * authBtnBgColor: setting the colour leaves this id in place, so both values reach the config.
     */
    public int authBtnBgResId;
    public String oneKeyLoginText;
    public int navHeight;
    public int navBackIcon;
    public boolean hideTitle;
    public String otherLoginText;
    public String sloganText;
    public String privacyHeadText;
    public String privacyTailText;
    public String privacyLinkText;
    public String privacyLinkUrl;
    public String statusBarColor;
    /**
     * authBtnWidthValue and authBtnWidth are separate values with their own getters and setters.
     * The Builder presets them to 250 and 25, and no code here keeps one in step with the other.
     */
    public int authBtnWidthValue;
    public int authBtnWidth;
    public int navBarColor;
    public int navTextColor;
    public boolean hideStatusBar;
    public int phoneTopMargin;
    public boolean authBtnEnabled;
    public int phoneTextSize;
    public int authBtnTextColor;
    public int logoHeight;
    public int dialogWidth;
    public int logoOffsetY;
    public int sloganSize;
    public int privacyTextSize;
    public int privacyBottomMargin;
    public int checkBoxSize;
    public int privacyLinkColor;
    public int toastOnUnchecked;
    public boolean privacyCheckEnabled;
    public int authBtnTextSize;
    public int authBtnBgColor;
    /**
     * Filled from Builder.phoneTextSize, the same source as phoneTextSize, so both start equal (-1
     * by default). getPhoneTextSize reads this field, so assigning phoneTextSize on a built config
     * does not change what that getter returns.
     */
    public int phoneTextSizeValue;
    public String privacyHeadLabel;
    public String privacyMidText;
    public String privacyTailText2;
    public String customText;
    /**
     * Only the reference is copied from the Builder, so the config and the Builder point at the
     * same View. Configs built more than once from one Builder also share it. It is null unless
     * setCustomView or a direct assignment gave it a value.
     */
    public View customView;
    public boolean checkBoxAlwaysShow;
    public int dialogWidthValue;
    public int dialogHeight;
    public int dialogX;
    public int dialogY;
    public int autoFinishOnLogin;
    public int hideNavBarFlag;
    public int privacyLeftMargin;
    public int privacyRightMargin;
    public int phoneBottomMargin;
    public int phoneLeftMargin;
    public int phoneRightMargin;
    public boolean autoCheckPrivacy;
    public int navTextSize;
    public boolean showSlogan;
    public String phoneText;
    public boolean dialogFullscreen;
    public boolean dialogFullscreenFlag;
    public String privacyCheckHint;
    public int authBtnHeight;
    public boolean showTitle;
    public int authBtnTopMarginValue;
    public int sloganTextSize;
    public int dialogOffsetY;
    public int dialogOffsetYValue;
    public int privacyGravity;
    public String otherLoginUrl;
    public int checkBoxSizeValue;
    public String privacyMidLabel;
    public int dialogOffsetX;
    public boolean toastOnUncheckedValue;
    /**
     * The Builder constructor does not preset mode, so it is 0 unless the Builder's public field
     * is assigned before build().
     */
    public int mode;

    public void reset() {
    }

    /**
     * Takes a snapshot. Primitives and String references are copied at this moment, so Builder
     * changes made after build() do not reach this config, and one Builder can produce several
     * independent configs. customView is the exception, because its View object is shared.
     */
    public AuthConfig(AuthConfig.Builder builder) {
        this.orientation = builder.orientation;
        this.hideNavBar = builder.hideNavBar;
        this.autoFinish = builder.autoFinish;
        this.privacyHint = builder.privacyHint;
        this.showPrivacyBar = builder.showPrivacyBar;
        this.authBtnBgResId = builder.authBtnBgResId;
        this.oneKeyLoginText = builder.oneKeyLoginText;
        this.navHeight = builder.navHeight;
        this.navBackIcon = builder.navBackIcon;
        this.hideTitle = builder.hideTitle;
        this.otherLoginText = builder.otherLoginText;
        this.sloganText = builder.sloganText;
        this.privacyHeadText = builder.privacyHeadText;
        this.privacyTailText = builder.privacyTailText;
        this.privacyLinkText = builder.privacyLinkText;
        this.privacyLinkUrl = builder.privacyLinkUrl;
        this.statusBarColor = builder.statusBarColor;
        this.authBtnWidthValue = builder.authBtnWidthValue;
        this.authBtnWidth = builder.authBtnWidth;
        this.navBarColor = builder.navBarColor;
        this.navTextColor = builder.navTextColor;
        this.hideStatusBar = builder.hideStatusBar;
        this.phoneTopMargin = builder.phoneTopMargin;
        this.authBtnEnabled = builder.authBtnEnabled;
        this.phoneTextSize = builder.phoneTextSize;
        this.authBtnTextColor = builder.authBtnTextColor;
        this.logoHeight = builder.logoHeight;
        this.dialogWidth = builder.dialogWidth;
        this.logoOffsetY = builder.logoOffsetY;
        this.logoWidth = builder.logoWidth;
        this.sloganSize = builder.sloganSize;
        this.authBtnTopMargin = builder.authBtnTopMargin;
        this.authBtnRightMargin = builder.authBtnRightMargin;
        this.sloganTopMargin = builder.sloganTopMargin;
        this.sloganBottomMargin = builder.sloganBottomMargin;
        this.privacyTextSize = builder.privacyTextSize;
        this.privacyBottomMargin = builder.privacyBottomMargin;
        this.checkBoxSize = builder.checkBoxSize;
        this.privacyLinkColor = builder.privacyLinkColor;
        this.toastOnUnchecked = builder.toastOnUnchecked;
        this.privacyCheckEnabled = builder.privacyCheckEnabled;
        this.logoHeight2 = builder.logoHeight2;
        this.authBtnTextSize = builder.authBtnTextSize;
        this.authBtnBgColor = builder.authBtnBgColor;
        // The source here is builder.phoneTextSize, not a field named like the target, so the two
        // phone text size fields cannot get different values from a Builder.
        this.phoneTextSizeValue = builder.phoneTextSize;
        this.privacyHeadLabel = builder.privacyHeadLabel;
        this.privacyMidText = builder.privacyMidText;
        this.privacyTailText2 = builder.privacyTailText2;
        this.customText = builder.customText;
        this.customView = builder.customView;
        this.checkBoxAlwaysShow = builder.checkBoxAlwaysShow;
        this.dialogWidthValue = builder.dialogWidthValue;
        this.dialogHeight = builder.dialogHeight;
        this.dialogX = builder.dialogX;
        this.dialogY = builder.dialogY;
        this.autoFinishOnLogin = builder.autoFinishOnLogin;
        this.hideNavBarFlag = builder.hideNavBarFlag;
        this.privacyLeftMargin = builder.privacyLeftMargin;
        this.privacyRightMargin = builder.privacyRightMargin;
        this.phoneBottomMargin = builder.phoneBottomMargin;
        this.phoneLeftMargin = builder.phoneLeftMargin;
        this.phoneRightMargin = builder.phoneRightMargin;
        this.autoCheckPrivacy = builder.autoCheckPrivacy;
        this.navTextSize = builder.navTextSize;
        this.showSlogan = builder.showSlogan;
        this.phoneText = builder.phoneText;
        this.dialogFullscreen = builder.dialogFullscreen;
        this.dialogFullscreenFlag = builder.dialogFullscreenFlag;
        this.privacyCheckHint = builder.privacyCheckHint;
        this.authBtnHeight = builder.authBtnHeight;
        this.showTitle = builder.showTitle;
        this.authBtnTopMarginValue = builder.authBtnTopMarginValue;
        this.sloganTextSize = builder.sloganTextSize;
        this.dialogOffsetY = builder.dialogOffsetY;
        this.dialogOffsetYValue = builder.dialogOffsetYValue;
        this.privacyGravity = builder.privacyGravity;
        this.otherLoginUrl = builder.otherLoginUrl;
        this.checkBoxSizeValue = builder.checkBoxSizeValue;
        this.privacyMidLabel = builder.privacyMidLabel;
        this.dialogOffsetX = builder.dialogOffsetX;
        this.toastOnUncheckedValue = builder.toastOnUncheckedValue;
        this.mode = builder.mode;
    }

    public String getOneKeyLoginText() {
        return oneKeyLoginText;
    }

    public int getNavHeight() {
        return navHeight;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getAuthBtnWidth() {
        return authBtnWidth;
    }

    public int getAuthBtnWidthValue() {
        return authBtnWidthValue;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    /**
     * logoHeight2 is a different field from logoHeight, read by getLogoHeight. The Builder presets
     * logoHeight2 to -1 and gives logoHeight a separate preset.
     */
    public int getLogoHeight2() {
        return logoHeight2;
    }

    public boolean isDialogFullscreen() {
        return dialogFullscreen;
    }

    public int getAuthBtnTextColor() {
        return authBtnTextColor;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public String getPrivacyHint() {
        return privacyHint;
    }

    public boolean isHideNavBar() {
        return hideNavBar;
    }

    public boolean isShowPrivacyBar() {
        return showPrivacyBar;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public String getPhoneText() {
        return phoneText;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getPrivacyBottomMargin() {
        return privacyBottomMargin;
    }

    /**
     * Reads phoneTextSizeValue rather than phoneTextSize. Both come from the same Builder value,
     * but only this field is returned.
     */
    public int getPhoneTextSize() {
        return phoneTextSizeValue;
    }

    public int getAuthBtnBgColor() {
        return authBtnBgColor;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public int getAuthBtnTextSize() {
        return authBtnTextSize;
    }

    public int getSloganTopMargin() {
        return sloganTopMargin;
    }

    public int getSloganBottomMargin() {
        return sloganBottomMargin;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getCheckBoxSize() {
        return checkBoxSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSloganText() {
        return sloganText;
    }

    public String getPrivacyHeadLabel() {
        return privacyHeadLabel;
    }

    public String getPrivacyHeadText() {
        return privacyHeadText;
    }

    public String getPrivacyMidText() {
        return privacyMidText;
    }

    public String getPrivacyTailText() {
        return privacyTailText;
    }

    public String getPrivacyTailText2() {
        return privacyTailText2;
    }

    public String getPrivacyLinkText() {
        return privacyLinkText;
    }

    public String getCustomText() {
        return customText;
    }

    public int getPhoneTopMargin() {
        return phoneTopMargin;
    }

    public int getHideNavBarFlag() {
        return hideNavBarFlag;
    }

    public boolean isAuthBtnEnabled() {
        return authBtnEnabled;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public String getPrivacyLinkUrl() {
        return privacyLinkUrl;
    }

    public boolean isCheckBoxAlwaysShow() {
        return checkBoxAlwaysShow;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public int getDialogX() {
        return dialogX;
    }

    /**
     * TelriVioManager.onFailure reads this. When it is true, a failed login releases the session
     * and clears the login listener.
     */
    public boolean isAutoCheckPrivacy() {
        return autoCheckPrivacy;
    }

    public int getDialogY() {
        return dialogY;
    }

    public boolean isPrivacyCheckEnabled() {
        return privacyCheckEnabled;
    }

    public int getAutoFinishOnLogin() {
        return autoFinishOnLogin;
    }

    public boolean isShowSlogan() {
        return showSlogan;
    }

    public int getDialogWidthValue() {
        return dialogWidthValue;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public boolean isAutoFinish() {
        return autoFinish;
    }

    public int getPhoneRightMargin() {
        return phoneRightMargin;
    }

    public int getPhoneLeftMargin() {
        return phoneLeftMargin;
    }

    public int getPhoneBottomMargin() {
        return phoneBottomMargin;
    }

    public int getPrivacyLinkColor() {
        return privacyLinkColor;
    }

    public int getToastOnUnchecked() {
        return toastOnUnchecked;
    }

    /**
     * May return null, since the Builder leaves customView unset unless setCustomView or a direct
     * assignment is used.
     */
    public View getCustomView() {
        return customView;
    }

    public boolean isDialogFullscreenFlag() {
        return dialogFullscreenFlag;
    }

    public int getPrivacyLeftMargin() {
        return privacyLeftMargin;
    }

    public int getPrivacyRightMargin() {
        return privacyRightMargin;
    }

    public int getAuthBtnRightMargin() {
        return authBtnRightMargin;
    }

    /**
     * Returns authBtnTopMargin, which the Builder presets to -1 and setAuthBtnTopMargin changes.
     * getAuthBtnTopMarginValue below reads a separate field that the Builder leaves at 0.
     */
    public int getAuthBtnTopMargin() {
        return authBtnTopMargin;
    }

    public int getAuthBtnBgResId() {
        return authBtnBgResId;
    }

    public int getAuthBtnHeight() {
        return authBtnHeight;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public int getAuthBtnTopMarginValue() {
        return authBtnTopMarginValue;
    }

    public int getNavBackIcon() {
        return navBackIcon;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public int getDialogOffsetY() {
        return dialogOffsetY;
    }

    public int getDialogOffsetYValue() {
        return dialogOffsetYValue;
    }

    public int getPrivacyGravity() {
        return privacyGravity;
    }

    public String getOtherLoginText() {
        return otherLoginText;
    }

    /**
     * Null by default, because the Builder constructor does not preset otherLoginUrl, while
     * otherLoginText does get a preset.
     */
    public String getOtherLoginUrl() {
        return otherLoginUrl;
    }

    public int getCheckBoxSizeValue() {
        return checkBoxSizeValue;
    }

    public String getPrivacyMidLabel() {
        return privacyMidLabel;
    }

    public int getDialogOffsetX() {
        return dialogOffsetX;
    }

    /**
     * Returns the boolean toastOnUncheckedValue, which defaults to false. getToastOnUnchecked
     * instead returns the separate int toastOnUnchecked, which the Builder presets, so the two
     * methods read unrelated fields.
     */
    public boolean isToastOnUnchecked() {
        return toastOnUncheckedValue;
    }

    public int getMode() {
        return mode;
    }

    /**
     * All fields are public, so options without a setter are assigned directly. Each setter
     * returns this so calls can be chained before build().
     */
    public static class Builder {
        public boolean dialogFullscreen;
        public boolean dialogFullscreenFlag;
        public boolean autoCheckPrivacy;
        public boolean showSlogan;
        public String privacyMidText;
        public String privacyHeadLabel;
        public String privacyTailText2;
        public String customText;
        public View customView;
        public boolean checkBoxAlwaysShow;
        public String privacyHint;
        public boolean autoFinish;
        public boolean hideNavBar;
        public int dialogWidthValue;
        public int dialogHeight;
        public int dialogX;
        public int dialogY;
        public int autoFinishOnLogin;
        public int hideNavBarFlag;
        public String privacyCheckHint;
        public boolean showPrivacyBar;
        public int orientation;
        public int navHeight;
        public int navTextSize;
        public int navBackIcon;
        public boolean hideTitle;
        public boolean hideStatusBar;
        public String otherLoginText;
        public String phoneText;
        public String sloganText;
        public String privacyHeadText;
        public String privacyTailText;
        public String privacyLinkText;
        public String privacyLinkUrl;
        public String statusBarColor;
        public int navBarColor;
        public int navTextColor;
        public int logoHeight;
        public int authBtnTextColor;
        public int dialogWidth;
        public int logoOffsetY;
        public int logoWidth;
        public int logoHeight2;
        public int phoneTopMargin;
        public boolean authBtnEnabled;
        public int phoneTextSize;
        public int sloganSize;
        public int authBtnTextSize;
        public int authBtnBgColor;
        public String oneKeyLoginText;
        public int authBtnBgResId;
        public int authBtnWidthValue;
        public int authBtnWidth;
        public int authBtnTopMargin;
        public int authBtnRightMargin;
        public int privacyLeftMargin;
        public int privacyRightMargin;
        public int sloganTopMargin;
        public int sloganBottomMargin;
        public int privacyTextSize;
        public int privacyBottomMargin;
        public int checkBoxSize;
        public int privacyLinkColor;
        public int toastOnUnchecked;
        public boolean privacyCheckEnabled;
        public int phoneBottomMargin;
        public int phoneLeftMargin;
        public int phoneRightMargin;
        public int authBtnHeight;
        public boolean showTitle;
        public int authBtnTopMarginValue;
        public int sloganTextSize;
        public int dialogOffsetY;
        public int dialogOffsetYValue;
        public int privacyGravity;
        public String otherLoginUrl;
        public int checkBoxSizeValue;
        public String privacyMidLabel;
        public int dialogOffsetX;
        public boolean toastOnUncheckedValue;
        public int mode;

        /**
         * Each call makes a new AuthConfig from the current field values and leaves the Builder
         * unchanged and ready for more calls.
         */
        public AuthConfig build() {
            return new AuthConfig(this);
        }

        /**
         * Presets the defaults. Fields not named here keep Java defaults, so privacyHint,
         * privacyHeadLabel, privacyMidText, privacyTailText2, privacyMidLabel, customText and
         * otherLoginUrl start null, while phoneText, sloganText and the other preset strings start
         * empty. Booleans not listed, such as showSlogan, dialogFullscreen and autoCheckPrivacy,
         * start false.
         */
        public Builder() {
            this.privacyCheckHint = "请勾选同意服务条款";
            this.showPrivacyBar = true;
            this.orientation = 0;
            this.navHeight = -1;
            this.navTextSize = 15;
            this.navBackIcon = -1;
            this.hideTitle = false;
            this.hideStatusBar = false;
            this.otherLoginText = "其他登录方式";
            this.phoneText = "";
            this.sloganText = "";
            this.privacyHeadText = "";
            this.privacyTailText = "";
            this.privacyLinkText = "";
            this.privacyLinkUrl = "";
            this.statusBarColor = "";
            // Several presets share values: navBarColor and toastOnUnchecked get the same number,
            // as do navTextColor and privacyLinkColor, and logoHeight, authBtnTextColor,
            // sloganSize and authBtnBgColor.
            this.navBarColor = -16742960;
            this.navTextColor = -10066330;
            this.logoHeight = -16777216;
            this.authBtnTextColor = -16777216;
            // dialogWidth starts at 20 with dialogFullscreen false, and
            // setDialogWidthAndFullscreen replaces both at once.
            this.dialogWidth = 20;
            this.logoOffsetY = 0;
            this.logoWidth = -1;
            this.logoHeight2 = -1;
            this.phoneTopMargin = -1;
            this.authBtnEnabled = true;
            this.phoneTextSize = -1;
            this.sloganSize = -16777216;
            this.authBtnTextSize = 15;
            this.authBtnBgColor = -16777216;
            this.oneKeyLoginText = "本机号码一键登录";
            this.authBtnBgResId = Drawables.umcsdk_login_btn_bg;
            this.authBtnWidthValue = 250;
            this.authBtnWidth = 25;
            this.authBtnTopMargin = -1;
            this.authBtnRightMargin = -1;
            // The privacy margins start symmetric at 30 each side, and the phone margins further
            // down at 13 each side. Each side has its own field, so changing one side does not
            // move the other.
            this.privacyLeftMargin = 30;
            this.privacyRightMargin = 30;
            this.sloganTopMargin = -1;
            this.sloganBottomMargin = -1;
            this.privacyTextSize = 20;
            this.privacyBottomMargin = 30;
            this.checkBoxSize = 12;
            this.privacyLinkColor = -10066330;
            this.toastOnUnchecked = -16742960;
            // Assigning false repeats the Java default. It only makes the preset explicit.
            this.privacyCheckEnabled = false;
            this.phoneBottomMargin = 0;
            this.phoneLeftMargin = 13;
            this.phoneRightMargin = 13;
        }

        /**
         * Passing null clears an earlier view. The View is stored by reference, so every config
         * built afterwards shares it.
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Off by default. When on, TelriVioManager releases the login session after a failed
         * login.
         */
        public Builder setAutoCheckPrivacy(boolean autoCheckPrivacy) {
            this.autoCheckPrivacy = autoCheckPrivacy;
            return this;
        }

        /**
         * Like every setter here, it stores the value with no range check, so negative or zero
         * margins pass straight into the config.
         */
        public Builder setPrivacyLeftMargin(int privacyLeftMargin) {
            this.privacyLeftMargin = privacyLeftMargin;
            return this;
        }

        public Builder setPrivacyRightMargin(int privacyRightMargin) {
            this.privacyRightMargin = privacyRightMargin;
            return this;
        }

        /**
         * Changes authBtnTopMargin only. authBtnTopMarginValue keeps its own value.
         */
        public Builder setAuthBtnTopMargin(int authBtnTopMargin) {
            this.authBtnTopMargin = authBtnTopMargin;
            return this;
        }

        /**
         * Sets authBtnWidth (preset 25). setAuthBtnWidthValue sets the separate authBtnWidthValue
         * (preset 250).
         */
        public Builder setAuthBtnWidth(int authBtnWidth) {
            this.authBtnWidth = authBtnWidth;
            return this;
        }

        /**
         * Replaces the preset button text. A null argument is stored as null and is not changed
         * back to the preset.
         */
        public Builder setOneKeyLoginText(String oneKeyLoginText) {
            this.oneKeyLoginText = oneKeyLoginText;
            return this;
        }

        /**
         * showSlogan is false unless this is called with true, because the Builder constructor
         * does not preset it.
         */
        public Builder setShowSlogan(boolean showSlogan) {
            this.showSlogan = showSlogan;
            return this;
        }

        public Builder setNavTextSize(int navTextSize) {
            this.navTextSize = navTextSize;
            return this;
        }

        public Builder setAuthBtnWidthValue(int authBtnWidthValue) {
            this.authBtnWidthValue = authBtnWidthValue;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            this.logoOffsetY = logoOffsetY;
            return this;
        }

        /**
         * Overwrites both fields in one call, so to change only the fullscreen flag, pass the
         * width again. For example, (20, true) keeps the preset width of 20 and turns fullscreen
         * on.
         */
        public Builder setDialogWidthAndFullscreen(int dialogWidth, boolean dialogFullscreen) {
            this.dialogWidth = dialogWidth;
            this.dialogFullscreen = dialogFullscreen;
            return this;
        }

        /**
         * Changes the colour only. authBtnBgResId keeps its preset, and both values go into the
         * config.
         */
        public Builder setAuthBtnBgColor(int authBtnBgColor) {
            this.authBtnBgColor = authBtnBgColor;
            return this;
        }
    }
}
