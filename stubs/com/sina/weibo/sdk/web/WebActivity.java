// Stand-in for the Weibo SDK's web page activity: shows the page of its "url" extra, with back, progress and retry.
package com.sina.weibo.sdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import web.ui.WebBackClickListener;
import web.ui.WebProgressClient;
import web.ui.WebRetryClickListener;

public class WebActivity extends Activity {
    /** The retry panel, shown when the page fails to load. */
    public View a;
    public WebView d;
    public ProgressBar e;
    public final Back g = new Back();

    /** Goes back in the page's history, or closes the page. */
    public final class Back {
        public void d() {
            if (d.canGoBack()) {
                d.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(new WebBackClickListener(this));
        root.addView(back);
        e = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(e);
        FrameLayout page = new FrameLayout(this);
        d = new WebView(this);
        d.setWebChromeClient(new WebProgressClient(this));
        d.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    d.setVisibility(View.GONE);
                    a.setVisibility(View.VISIBLE);
                }
            }
        });
        page.addView(d);
        Button retry = new Button(this);
        retry.setText("Retry");
        retry.setVisibility(View.GONE);
        retry.setOnClickListener(new WebRetryClickListener(this));
        a = retry;
        page.addView(retry);
        root.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        d.loadUrl(getIntent().getStringExtra("url"));
    }
}
