// Stand-in for the China Telecom one-key login SDK's login page: the app's layout, with the masked
// number, logo and privacy text put in the views the configs name. Clicks on the listed views go to
// the app's hook; login, return, other way and back answer through CtAuth.
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.inter.UiHandler;

import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends Activity implements View.OnClickListener {
    private final CtAuth auth = CtAuth.getInstance();
    private AuthPageConfig page;
    private AuthViewConfig view;
    private final UiHandler handler = new UiHandler() {
        @Override
        public View findViewById(int id) {
            return AuthActivity.this.findViewById(id);
        }

        @Override
        public void continueExecution() {
            findViewById(page.viewIds[4]).setVisibility(View.VISIBLE);
            findViewById(page.viewIds[5]).setVisibility(View.GONE);
            auth.answer(0, "success");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = auth.getPageConfig();
        view = auth.getViewConfig();
        setContentView(page.layoutId);
        ((TextView) findViewById(page.viewIds[1])).setText(auth.getMaskedNumber());

        ImageView logo = (ImageView) findViewById(view.logoId);
        if (logo != null && view.logoRes != 0) {
            logo.setImageResource(view.logoRes);
            logo.getLayoutParams().width = view.logoWidth;
            logo.getLayoutParams().height = view.logoHeight;
            logo.setVisibility(view.logoHidden ? View.GONE : View.VISIBLE);
        }
        TextView privacy = (TextView) findViewById(view.privacyTextId);
        privacy.setText(view.privacyText);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        List<Integer> clickable = new ArrayList<>(view.clickIds);
        clickable.add(page.viewIds[0]);
        clickable.add(page.viewIds[3]);
        clickable.add(page.viewIds[6]);
        for (int id : clickable) {
            View each = findViewById(id);
            if (each != null) {
                each.setOnClickListener(this);
            }
        }
        auth.onPageIn(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (view.clickIds.contains(id)) {
            view.clickListener.onClick(v, handler);
        } else if (id == page.viewIds[3]) {
            handler.continueExecution();
        } else if (id == page.viewIds[6]) {
            auth.answer(80201, "user chose another way");
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only answers 80200 and skips super, so, unlike a plain Activity, the page stays
        // open until CtAuth.finishAuthActivity closes it.
        auth.answer(80200, "user closed the page");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(page.finishEnterAnim, page.finishExitAnim);
    }
}
