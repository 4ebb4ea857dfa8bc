/*
 * Shows one privacy page inside the app. The layout comes from the current login provider's UI
 * model. The title and the URL come from the two intent extras, and a progress bar follows the
 * page's loading. The return button just finishes the activity.
 */
package cn.m4399.login.union.cu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.main.UnionLoginManager;

/**
 * Shows one privacy page: its title, and the page at its URL with a loading bar.
 */
public class CuPrivacyContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the China Unicom provider to be the active login implementation; with
        // any other provider it throws ClassCastException.
        CuLoginProvider provider = (CuLoginProvider) UnionLoginManager.getInstance().getLoginImpl();
        setContentView(provider.getUiModel().privacyContentActivityLayout());

        ((TextView) findViewById(R.id.ct_account_webview_title))
                .setText(getIntent().getStringExtra("UcPrivacyContentActivity.KEY_TITLE"));
        findViewById(R.id.ct_account_webview_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.ct_account_progressbar_gradient);
        WebView webView = (WebView) findViewById(R.id.ct_account_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows while progress is below 100 and hides at 100, e.g. visible at 40
                // and gone once loaded.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("UcPrivacyContentActivity.KEY_ENTRY"));
    }
}
