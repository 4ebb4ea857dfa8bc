// Stand-in for the WeChat pay SDK: no WeChat app is here, so a payment answers unpaid, as a user
// who backs out of WeChat (201, pay cancelled).
package social;

import org.json.JSONObject;

import dispatch.CallbackDispatcher;

public class PayClient {
    private static final PayClient instance = new PayClient();

    public static PayClient getInstance() {
        return instance;
    }

    public void pay(JSONObject order) {
        CallbackDispatcher.dispatch(201, null);
    }
}
