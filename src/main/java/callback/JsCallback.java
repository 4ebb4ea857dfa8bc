package callback;

/**
 * A script event handler. The registry calls invoke; a handler overrides either invoke or call.
 */
public abstract class JsCallback {
    public void invoke(String data) {
        call(data);
    }

    public void call(String data) {
    }
}
