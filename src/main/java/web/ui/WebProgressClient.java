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
        // 0 is View.VISIBLE and 4 is View.INVISIBLE: the bar shows below 100, then hides at 100
        // while keeping its layout space.
        int visibility = 0;
        if (progress == 100) {
            visibility = 4;
        }
        progressBar.setVisibility(visibility);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
    }
}
