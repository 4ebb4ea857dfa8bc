package app.runtime;

import android.app.Activity;
import android.content.Context;

public abstract class UiThreadHelper {
    public static boolean uiCreated = true;
    /** Runs the runnable on the UI thread only after {@link #allowUi} has been called. */
    public static void runOnUiIfAllowed(Runnable runnable, Activity context, int resId) {
        // The flag reads inverted. The runnable runs only after allowUi has set it false. Before
        // that it is dropped, not queued.
        if (!uiCreated) {
            context.runOnUiThread(runnable);
        }
    }


    public static void allowUi(Context context) {
        uiCreated = false;
    }
}
