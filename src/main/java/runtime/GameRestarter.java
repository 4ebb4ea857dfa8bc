package runtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import app.runtime.GameUpdater;

/**
 * Restarts the game in a new process, as the engine can start only once per process.
 */
public class GameRestarter {

    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /** Deletes the hot-update files first, so the game starts from the files the app shipped with. */
    public static void restartFresh(Activity activity) {
        GameUpdater.initInstance(activity);
        GameUpdater.clearGameDir();
        restart(activity);
    }
}
