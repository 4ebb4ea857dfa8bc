/*
 * Receives the outcome of an asynchronous step as an AlResult holding a typed payload.
 */
package cmcc.login;

import cn.m4399.login.union.support.AlResult;

public interface AuthCallback<T> {
    void onResult(AlResult<T> status);
}
