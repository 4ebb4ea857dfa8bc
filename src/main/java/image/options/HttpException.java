package image.options;

import java.io.IOException;

/**
 * HTTP 请求异常，包含状态码信息
 */
public final class HttpException extends IOException {

    private final int statusCode;  // HTTP 状态码

    /**
     * 使用默认消息构造
     * @param statusCode HTTP 状态码
     */
    public HttpException(int statusCode) {
        // For status 404 the message reads "Http request failed with status code: 404".
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    /**
     * 使用自定义消息构造
     * @param message 错误消息
     */
    public HttpException(String message) {
        // -1 marks an unknown status code, since no HTTP status is negative.
        this(message, /*statusCode=*/ -1);  // 未知状态码
    }

    /**
     * 使用自定义消息和状态码构造
     * @param message 错误消息
     * @param statusCode HTTP 状态码
     */
    public HttpException(String message, int statusCode) {
        this(message, statusCode, /*cause=*/ null);  // 无底层原因
    }

    /**
     * 完整构造函数
     * @param message 错误消息
     * @param statusCode HTTP 状态码
     * @param cause 底层原因异常
     */
    public HttpException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
