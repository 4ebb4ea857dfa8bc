package rich;

import java.nio.charset.StandardCharsets;

/** A request with a JSON body whose parsed reply goes to the success callback. */
public abstract class BaseRequest extends NetRequest {
    private final String body;
    private final ApiResponse.SuccessCallback successCallback;

    public BaseRequest(int method, String url, String body,
                       ApiResponse.SuccessCallback successCallback, ApiResponse.ErrorCallback errorCallback) {
        super(method, url, errorCallback);
        this.body = body;
        this.successCallback = successCallback;
    }

    @Override
    protected void deliverResponse(Object response) {
        successCallback.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}
