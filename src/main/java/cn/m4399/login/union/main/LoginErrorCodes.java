package cn.m4399.login.union.main;

public class LoginErrorCodes {
    /**
     * With these two codes, notifyLoginFinished keeps the loaded config; every other code clears
     * it.
     */
    public static final int CODE_USER_CANCELLED = 80200;
    public static final int CODE_METHOD_CHANGED = 80201;

    /**
     * Succeed to do API, maybe did something. See {@link #OK}.
     */
    public static final int SUCCESS = 0;
    /**
     * Both SUCCESS and OK are 0, so comparisons against either are interchangeable.
     */
    public static final int OK = 0;

    /**
     * Multiple accounts are bound to the phone number.
     */
    public static final int ERROR_MULTI_USER = 100001;

    /**
     * The login implementation no longer exists.
     */
    public static final int ERROR_OBJECT_DEAD = 100002;

    public static final int ERROR_OVER_LIMIT = -10008;
    public static final int ERROR_ABNORMAL_RESPONSE = 80101;
    /**
     * The SDK is not initialized.
     */
    public static final int ERROR_NOT_INIT = 80103;

    /**
     * Didn't do pre-login.
     */
    public static final int ERROR_NOT_PRE_LOGIN = 80104;

    /**
     * These small codes report argument and state checks made before any request.
     */
    static final int ERROR_INVALID_ACTIVITY = 1;
    static final int ERROR_INVALID_LISTENER = 2;
    public static final int FAILED = 3;
    static final int ERROR_INVALID_NEGOTIATION = 4;
    static final int ERROR_NO_OPERATOR_PRIVACY = 5;

}
