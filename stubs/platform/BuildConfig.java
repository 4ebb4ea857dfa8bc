// Stand-in for the channel-build plug-in that a vendor's build links in: no vendor SDK, so it hands the back key and exit to the app.
package platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class BuildConfig {
    private static BuildConfig instance = new BuildConfig(null);

    /** 1 once create() ran. */
    public int sdkState;
    /** The plug-in's update check result; none here. */
    public String updateState;
    private final Activity activity;

    private BuildConfig(Activity activity) {
        this.activity = activity;
    }

    public static BuildConfig attach(Activity activity) {
        instance = new BuildConfig(activity);
        return instance;
    }

    public static BuildConfig getInstance() {
        return instance;
    }

    public void create() {
        sdkState = 1;
    }

    public void exit() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** False: the back key goes on to the Activity. */
    public boolean handleBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttachedToWindow() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
