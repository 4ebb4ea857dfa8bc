package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import messaging.MessageCallback;

/**
 * Hands the SDK's result codes and data to the registered listener as a Message
 * (what = code, obj = data), always on the main thread.
 */
public class CallbackDispatcher {
    private static final CallbackDispatcher instance = new CallbackDispatcher();
    private MessageCallback listener;

    public static CallbackDispatcher getInstance() {
        return instance;
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    public static void sendCode(int code) {
        dispatch(code, null);
    }

    public static void sendResult(int code, Object data) {
        dispatch(code, data);
    }

    public static void dispatch(int code, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageCallback target = instance.listener;
            if (target != null) {
                Message msg = Message.obtain();
                msg.what = code;
                msg.obj = data;
                target.handle(msg);
            }
        });
    }
}
