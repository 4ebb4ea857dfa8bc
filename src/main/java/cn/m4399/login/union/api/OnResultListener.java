package cn.m4399.login.union.api;

/**
 * Receives the outcome of init and preLogin: code 0 is success, any other code an error.
 */
public interface OnResultListener {
    void onResult(long code, String msg);
}
