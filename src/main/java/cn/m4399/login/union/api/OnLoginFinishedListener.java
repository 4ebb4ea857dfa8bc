package cn.m4399.login.union.api;

/**
 * Receives the end of a login: code 0 with the user, otherwise the error code and a null user.
 */
public interface OnLoginFinishedListener {
    void onLoginFinished(long code, String msg, User user);
}
