/*
 * Runs the login request on TaskRunner. execute asks AuthSdk.prepare with action "loginAuth" and
 * 3, and only when prepare returns true does it add the stored token as "phonescrip" and send the
 * request through manager.send.
 */
package rich;

import android.content.Context;
import android.text.TextUtils;

import net.ResultCallback;
import net.TaskRequest;

public class LoginAuthTask extends TaskRunner.Task {
    public final AuthSdk manager;
    public final TaskRequest request;
    public final String appId, appSecret;
    public final ResultCallback listener;

    public LoginAuthTask(AuthSdk manager, Context context, TaskRequest task, TaskRequest request,
                         String appId, String appSecret, ResultCallback listener) {
        super(context, task);
        this.manager = manager;
        this.request = request;
        this.appId = appId;
        this.appSecret = appSecret;
        this.listener = listener;
    }

    @Override
    public void execute() {
        if (manager.prepare(request, appId, appSecret, "loginAuth", 3, listener)) {
            String token = TokenStore.read(manager.context);
            // An empty or missing token leaves phonescrip unset rather than sending an empty
            // value.
            if (!TextUtils.isEmpty(token)) {
                request.put("phonescrip", token);
            }
            manager.send(request);
        }
    }
}
