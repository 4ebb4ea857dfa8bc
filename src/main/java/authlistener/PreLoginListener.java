/*
 * Reports a pre-login outcome: success, or failure with an error.
 */
package authlistener;

public interface PreLoginListener {
    void onPreLoginSuccess();

    void onPreLoginFailure(String error);
}
