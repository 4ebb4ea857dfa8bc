/*
 * Chrome client that copies page load progress onto the held WebActivity's field e. Every progress
 * value goes to its setProgress; it is made visible below 100 and invisible at exactly 100, so a
 * new load starting below 100 shows it again. Titles go only to the superclass.
 */
package web.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sina.weibo.sdk.web.WebActivity;

public final class WebProgressClient extends WebChromeClient {
    public final WebActivity activity;

    public WebProgressClient(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        WebActivity webActivity = this.activity;
        webActivity.e.setProgress(progress);
        View progressBar = webActivity.e;
        int visibility = View.VISIBLE;
        if (progress == 100) {
            visibility = View.INVISIBLE;
        }
        progressBar.setVisibility(visibility);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }
}
