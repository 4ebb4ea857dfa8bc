// Stand-in for the China Telecom one-key login SDK's view config: the logo, the privacy text, the
// privacy page's title view, and the views whose clicks go to the app's hook.
package cn.com.chinatelecom.account.sdk;

import cn.com.chinatelecom.account.sdk.inter.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class AuthViewConfig {
    public int logoId;
    public int logoRes;
    public int logoWidth;
    public int logoHeight;
    public boolean logoHidden;
    public int privacyTextId;
    public CharSequence privacyText;
    public int webviewTitleId;
    public List<Integer> clickIds = new ArrayList<>();
    public OnViewClickListener clickListener;

    public static class Builder {
        private final AuthViewConfig config = new AuthViewConfig();

        /** Width and height in px; the stand-in leaves the logo where the layout has it. */
        public Builder setLogoView(int id, int drawable, int width, int height, boolean hidden, int offsetY) {
            config.logoId = id;
            config.logoRes = drawable;
            config.logoWidth = width;
            config.logoHeight = height;
            config.logoHidden = hidden;
            return this;
        }

        public Builder setPrivacyTextView(int id, CharSequence text) {
            config.privacyTextId = id;
            config.privacyText = text;
            return this;
        }

        public Builder setPrivacyWebviewActivity(int navLayoutId, int titleId) {
            config.webviewTitleId = titleId;
            return this;
        }

        public Builder setViewClickListener(List<Integer> ids, OnViewClickListener listener) {
            config.clickIds = ids;
            config.clickListener = listener;
            return this;
        }

        public AuthViewConfig build() {
            return config;
        }
    }
}
