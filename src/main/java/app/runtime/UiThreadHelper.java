package app.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class UiThreadHelper {
    public static boolean uiAllowed = false;
    private static final List<Runnable> pending = new ArrayList<>();
    /** Runs the runnable on the main looper delayMs after {@link #allowUi} has been called. */
    public static void runOnUiIfAllowed(Runnable runnable, Activity context, int delayMs) {
        // Before allowUi the runnable is queued, and allowUi starts its delay.
        Runnable delayed = () -> new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
        if (uiAllowed) {
            delayed.run();
        } else {
            pending.add(delayed);
        }
    }


    public static void allowUi(Context context) {
        uiAllowed = true;
        for (Runnable r : pending) r.run();
        pending.clear();
    }
}
