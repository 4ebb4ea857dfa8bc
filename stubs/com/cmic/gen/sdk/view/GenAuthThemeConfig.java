// Stand-in for the China Mobile one-key login SDK's login page theme, as GenLoginAuthActivity draws
// it: sizes in dp and sp, drawables by name, offsets in dp from the top (number, login button) and
// from the bottom (privacy line).
package com.cmic.gen.sdk.view;

import android.graphics.Color;

public class GenAuthThemeConfig {
    public int layoutResId;
    public int numberSize = 18;
    public int numberColor = Color.BLACK;
    public int numFieldOffsetY;
    public String logBtnText;
    public int logBtnTextColor = Color.WHITE;
    public int logBtnTextSize = 15;
    public String logBtnImgPath;
    public int logBtnWidth = -1;
    public int logBtnHeight = 42;
    public int logBtnMarginLeft;
    public int logBtnMarginRight;
    public int logBtnOffsetY;
    public String checkedImgPath;
    public String uncheckedImgPath;
    public int checkBoxWidth = 14;
    public int checkBoxHeight = 14;
    public boolean privacyState;
    public String privacy;
    /** Names and addresses of the app's clauses, in pairs. */
    public String[] clauses = {};
    public int privacyTextSize = 12;
    public int privacyTextColor = Color.GRAY;
    public int clauseColor = Color.BLUE;
    public int privacyOffsetY_B;

    public static class Builder {
        private final GenAuthThemeConfig config = new GenAuthThemeConfig();

        public Builder setAuthLayoutResID(int layoutResId) {
            config.layoutResId = layoutResId;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size) {
            config.logBtnText = text;
            config.logBtnTextColor = color;
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            config.logBtnImgPath = drawableName;
            return this;
        }

        /** A width of -1 fills the page between the margins. */
        public Builder setLogBtn(int width, int height) {
            config.logBtnWidth = width;
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            config.logBtnMarginLeft = left;
            config.logBtnMarginRight = right;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            config.checkedImgPath = checked;
            config.uncheckedImgPath = unchecked;
            config.checkBoxWidth = width;
            config.checkBoxHeight = height;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        /** The text holds "$$运营商条款$$" where the operator's terms go. */
        public Builder setPrivacyAlignment(String text, String... clauses) {
            config.privacy = text;
            config.clauses = clauses;
            return this;
        }

        public Builder setPrivacyText(int size, int color, int clauseColor) {
            config.privacyTextSize = size;
            config.privacyTextColor = color;
            config.clauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            config.privacyOffsetY_B = offsetY;
            return this;
        }

        public GenAuthThemeConfig build() {
            return config;
        }
    }
}
