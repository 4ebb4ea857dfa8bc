// Stand-in for the China Telecom one-key login SDK's click hook on the login page's views.
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view, UiHandler handler);
}
