/*
 * On click, hides the held WebActivity's field a, makes its field d visible, then calls reload on
 * d, so d is already shown when the reload begins.
 */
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
        webActivity.a.setVisibility(View.GONE);
        webActivity.d.setVisibility(View.VISIBLE);
        webActivity.d.reload();
    }
}
