// Stand-in for the China Telecom one-key login SDK's handle on the login page in a click hook.
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface UiHandler {
    View findViewById(int id);

    /** Goes on with the login that the click on the login button began. */
    void continueExecution();
}
