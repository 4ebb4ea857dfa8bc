// Stand-in for the China Telecom one-key login SDK's privacy page: the app's privacy page layout,
// showing the page of the privacyProtocolUrl extra under the privacyProtocolTitle extra.
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;

public class PrivacyWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthPageConfig page = CtAuth.getInstance().getPageConfig();
        setContentView(page.webviewLayoutId);
        ((TextView) findViewById(CtAuth.getInstance().getViewConfig().webviewTitleId))
                .setText(getIntent().getStringExtra("privacyProtocolTitle"));
        findViewById(page.webviewViewIds[0]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(page.webviewViewIds[2])).loadUrl(getIntent().getStringExtra("privacyProtocolUrl"));
    }
}
