/*
 * Reports whether initialization succeeded, or failed with a message.
 */
package authlistener;

public interface InitListener {
    void onInitSuccess();

    void onInitFailure(String message);
}
