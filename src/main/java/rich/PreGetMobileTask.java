/*
 * Runs the number pre-fetch on TaskRunner. execute calls AuthSdk.prepare with action
 * "preGetMobile" and 3, then hands the request to the static AuthSdk.dispatch only when prepare
 * returns true; unlike the login task, it adds no token.
 */
package rich;

import android.content.Context;

import net.ResultCallback;
import net.TaskRequest;

public class PreGetMobileTask extends TaskRunner.Task {
    public final AuthSdk manager;
    public final TaskRequest request;
    public final String appId, appSecret;
    public final ResultCallback listener;

    public PreGetMobileTask(AuthSdk manager, Context context, TaskRequest task, TaskRequest request, String appId, String appSecret, ResultCallback listener) {
        super(context, task);
        this.manager = manager;
        this.request = request;
        this.appId = appId;
        this.appSecret = appSecret;
        this.listener = listener;
    }

    @Override
    public void execute() {
        if (manager.prepare(request, appId, appSecret, "preGetMobile", 3, listener)) {
            AuthSdk.dispatch(manager, request);
        }
    }
}
