/*
 * Watches the device orientation sensor and tells a RotationListener when the display rotation
 * changes to one of the two landscape rotations. startWatch records the current rotation and
 * enables the listener. The sensor angle itself is not used; the display's rotation decides.
 */
package app.runtime;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationWatcher {

    private static final String TAG = "t";
    private int angle0 =  0;
    private int angle90 = 90;
    private int angle180 = 180;
    private int angle270 = 270;

    private Context context;
    /**
     * The last rotation reported, or the one seen at start. Only a different landscape value
     * triggers the callback.
     */
    private int lastRotation = 0;


    private RotationListener callback;
    private OrientationEventListener orientationListener;

    public OrientationWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    private int getRotation()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    public void setCallback(RotationListener callback) {
        this.callback = callback;
    }

    public void startWatch()
    {
        Log.e(TAG,"startWatch");
        // The listener is built once, so repeated startWatch calls reuse it and only reset
        // lastRotation.
        if (orientationListener ==null) {
            int mode = SensorManager.SENSOR_DELAY_NORMAL;
            orientationListener = new OrientationEventListener(this.context, mode) {

                public void onOrientationChanged(int rotation) {

                    if (callback == null)
                        return;

                    // Because the display rotation decides, nothing fires until the system has
                    // actually rotated the screen, however the device is held.
                    int rotationNew = getRotation();
                    if (rotationNew == lastRotation)
                        return;

                    // 只回调横屏的两个方向
                    if(rotationNew == Surface.ROTATION_90 || rotationNew == Surface.ROTATION_270) {
                        lastRotation = rotationNew;
                        callback.onRotationChanged(lastRotation);
                    }
                }
            };
        }

        lastRotation = getRotation();
        orientationListener.enable();
    }

    public interface RotationListener {
        void onRotationChanged(int rotation);
    }
}
