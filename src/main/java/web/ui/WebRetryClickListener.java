package web.ui;

import android.view.View;

import com.sina.weibo.sdk.web.WebActivity;

public final class WebRetryClickListener implements View.OnClickListener {
    public final WebActivity activity;

    public WebRetryClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public final void onClick(View view) {
        WebActivity webActivity = this.activity;
        // 8 is View.GONE and 0 is View.VISIBLE; visibility is switched before reload() runs.
        webActivity.a.setVisibility(8);
        webActivity.d.setVisibility(0);
        webActivity.d.reload();
    }
}
