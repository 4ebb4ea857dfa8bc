// Stand-in for androidx.fragment's FragmentActivity: an Activity whose fragments the framework's manager holds.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
