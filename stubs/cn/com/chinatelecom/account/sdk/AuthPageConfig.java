// Stand-in for the China Telecom one-key login SDK's page config: the app's login and privacy page
// layouts with the ids of their views, and the page transitions.
package cn.com.chinatelecom.account.sdk;

public class AuthPageConfig {
    public int layoutId;
    /** Return, number, brand, login button, loading, login text, other way, privacy box, privacy text. */
    public int[] viewIds;
    public int webviewLayoutId;
    /** Return, progress bar, web view. */
    public int[] webviewViewIds;
    public int startEnterAnim;
    public int startExitAnim;
    public int finishEnterAnim;
    public int finishExitAnim;

    public static class Builder {
        private final AuthPageConfig config = new AuthPageConfig();

        public Builder setAuthActivityLayoutId(int layoutId) {
            config.layoutId = layoutId;
            return this;
        }

        public Builder setAuthActivityViewIds(int navReturn, int number, int brand, int loginButton,
                                              int loading, int loginText, int otherWay, int privacyBox,
                                              int privacyText) {
            config.viewIds = new int[]{navReturn, number, brand, loginButton, loading, loginText,
                    otherWay, privacyBox, privacyText};
            return this;
        }

        /** The stand-in has no privacy dialog of its own: the app's click hook asks. */
        public Builder setPrivacyDialogLayoutId(int layoutId) {
            return this;
        }

        public Builder setPrivacyDialogViewIds(int privacy, int cancel, int confirm) {
            return this;
        }

        public Builder setWebviewActivityLayoutId(int layoutId) {
            config.webviewLayoutId = layoutId;
            return this;
        }

        public Builder setWebviewActivityViewIds(int navReturn, int progressBar, int webView) {
            config.webviewViewIds = new int[]{navReturn, progressBar, webView};
            return this;
        }

        public Builder setStartActivityTransition(int enter, int exit) {
            config.startEnterAnim = enter;
            config.startExitAnim = exit;
            return this;
        }

        public Builder setFinishActivityTransition(int enter, int exit) {
            config.finishEnterAnim = enter;
            config.finishExitAnim = exit;
            return this;
        }

        public AuthPageConfig build() {
            return config;
        }
    }
}
