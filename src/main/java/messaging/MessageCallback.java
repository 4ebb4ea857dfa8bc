package messaging;

import android.os.Message;

/** Receives the SDK's results as Messages: what is the result code, obj its data. */
public interface MessageCallback {
    void handle(Message msg);
}
