/*
 * Carries the outcome of an operation as a status code, a success flag, a message and an optional
 * payload of type Data. The message is given either as a string or, through ResHelper.getString,
 * as a message id. The success flag is stored apart from the code, so nothing checks that the two
 * agree. OK and BAD are shared instances with no payload.
 */
package cn.m4399.login.union.support;

import java.io.Serializable;

import cmcc.login.ResHelper;

public class AlResult<Data> implements Serializable {
    public static final int SUCCESS = 0;
    public static final int CANCELLED = 1;
    public static final int PROCESSING = 2;
    public static final int FAILED = 3;
    public static final int TIMEOUT = 4;
    public static final int ABORTED = 5;
    public static final int NOT_INITED = 6;
    public static final int STATE_CORRUPT = 7;
    public static final int CONFIG_MISS = 8;
    public static final int UNKNOWN = 9;

    public static final int NETWORK_ERROR_AUTH_FAILURE = 181;
    public static final int NETWORK_ERROR_CLIENT_ERROR = 182;
    public static final int NETWORK_ERROR_DATA_INCOMPLETE = 180;
    public static final int NETWORK_ERROR_ERROR_NETWORK = 183;
    public static final int NETWORK_ERROR_NO_CONNECTION = 184;
    public static final int NETWORK_ERROR_PARSE_RESPONSE = 185;
    public static final int NETWORK_ERROR_SERVER_ERROR = 186;
    public static final int NETWORK_ERROR_TIMEOUT = 187;
    public static final int NETWORK_ERROR_OTHER = 188;


    public static final transient AlResult<Void> OK = new AlResult<>(SUCCESS, true, "success");
    public static final transient AlResult<Void> BAD = new AlResult<>(FAILED, false, "failed");

    private final int code;

    private final String message;

    private final boolean success;

    /**
     * Because it is transient, the payload is dropped when the result is serialized, while code,
     * message and success are kept.
     */
    private transient Data data;

    public int code() {
        return code;
    }

    public final Data data() {
        return data;
    }

    /**
     * For example, code 185 gives true and SUCCESS (0) gives false.
     */
    public boolean isNetworkError() {
        return code >= NETWORK_ERROR_AUTH_FAILURE && code <= NETWORK_ERROR_OTHER;
    }

    public String message() {
        return message;
    }

    public boolean success() {
        return success;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSuccess=" + success +
                ", mData=" + data +
                '}';
    }

    public AlResult(int code, boolean success, String message) {
        this.code = code;
        this.message = message;
        this.success = success;
    }

    public AlResult(int code, boolean success, int messageId) {
        this(code, success, ResHelper.getString(messageId));
    }

    /**
     * Copies only code, message and success, so data starts as null whatever the source carried.
     */
    public AlResult(AlResult<?> result) {
        this.code = result.code;
        this.message = result.message;
        this.success = result.success;
    }

    public AlResult(int code, boolean success, String message, Data data) {
        this(code, success, message);
        this.data = data;
    }

    public AlResult(int code, boolean success, int messageId, Data data) {
        this(code, success, messageId);
        this.data = data;
    }

    /**
     * Keeps another result's status while attaching a different payload, which may be of another
     * type.
     */
    public AlResult(AlResult<?> result, Data data) {
        this(result);
        this.data = data;
    }
}
