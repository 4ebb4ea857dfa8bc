// Stand-in for the China Unicom one-key login SDK's result callback.
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int resultCode, String resultMsg, int requestCode, T data, String traceId);

    void onFailed(int errorCode, int requestCode, String message, String traceId);
}
