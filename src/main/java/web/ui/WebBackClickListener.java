/*
 * On click, calls d() on the g field of the WebActivity it was built with; the clicked view is
 * ignored.
 */
package web.ui;

import android.view.View;

import com.sina.weibo.sdk.web.WebActivity;

public final class WebBackClickListener implements View.OnClickListener {
    public final WebActivity activity;

    public WebBackClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.g.d();
    }
}
