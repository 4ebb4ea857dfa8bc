/*
 * Delivers a token on success, or a message on failure.
 */
package callback;

public interface TokenCallback {
    void onSuccess(String token);

    void onError(String message);
}
