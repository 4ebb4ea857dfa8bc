// Stand-in for the carrier number-auth SDK (not served): the operator and network from the device's
// telephony, the number pre-fetch, and the login page (AuthPageActivity) that answers with a carrier
// token for the SIM's number (see signin.SimNumber); 200010 when the SIM has no number.
package rich;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import net.ResultCallback;
import net.TaskRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import signin.SimNumber;
import telrivio.AuthCallback;

/**
 * Keeps the last created instance in current, which AuthPageActivity reads. send refuses a request
 * whose phonescrip is empty (200080). A successful pre-fetch only stores a random scrip through
 * TokenStore and asks no carrier.
 */
public class AuthSdk {
    static AuthSdk current;
    public final Context context;
    public long timeout;
    public AuthPageConfig config;
    public net.InitListener initListener;
    public AuthCallback listener;
    TaskRequest loginRequest;
    Activity page;

    AuthSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AuthSdk create(Context context) {
        return current = new AuthSdk(context);
    }

    public static AuthSdk getInstance(Context context) {
        return current != null ? current : create(context);
    }

    /** operatortype 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 no SIM; networktype 0 none, 1 mobile, 2 wifi. */
    public JSONObject getNetworkInfo(Context context) {
        String sim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        sim = sim == null ? "" : sim;
        // The SIM operator is the MCC-MNC code: 46001 matches 4600[169] and gives 2, and any code
        // outside these lists gives 0, as does the empty one when there is no SIM.
        String operator = sim.matches("4600[02478]") ? "1" : sim.matches("4600[169]") ? "2" : sim.matches("460(03|05|11)") ? "3" : "0";
        NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String network = active == null || !active.isConnected() ? "0" : active.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
        return json("operatortype", operator, "networktype", network);
    }

    public TaskRequest createRequest(ResultCallback callback) {
        TaskRequest request = new TaskRequest();
        request.put("callback", callback);
        return request;
    }

    public boolean prepare(TaskRequest request, String appId, String appSecret, String method, int version, ResultCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            callback.onResult(102203, json("resultCode", 102203, "resultDesc", "appId或appSecret为空"));
            return false;
        }
        if ("0".equals(getNetworkInfo(context).optString("networktype"))) {
            callback.onResult(200022, json("resultCode", 200022, "resultDesc", "无网络"));
            return false;
        }
        request.put("appId", appId);
        request.put("appSecret", appSecret);
        request.put("method", method);
        return true;
    }

    /** The number pre-fetch: keeps a fresh scrip for the login that follows. */
    public static void dispatch(AuthSdk sdk, TaskRequest request) {
        if (SimNumber.of(sdk.context) == null) {
            deliver(request, json("resultCode", 200010, "resultDesc", "无法获取手机号"));
            return;
        }
        TokenStore.save(sdk.context, UUID.randomUUID().toString());
        deliver(request, json("resultCode", 103000, "resultDesc", "预取号成功",
                "operatortype", sdk.getNetworkInfo(sdk.context).optString("operatortype")));
    }

    /** The login: shows the login page for the pre-fetched number. */
    public void send(TaskRequest request) {
        if (TextUtils.isEmpty((String) request.get("phonescrip"))) {
            deliver(request, json("resultCode", 200080, "resultDesc", "未预取号"));
            return;
        }
        loginRequest = request;
        context.startActivity(new Intent(context, AuthPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The user tapped the login button with the terms checked: the page answers with a carrier token. */
    void confirm(Activity page) {
        JSONObject info = json("operatortype", getNetworkInfo(context).optString("operatortype"));
        if (listener != null) {
            listener.onAuthSuccess(page, info);
        }
        TaskRequest request = loginRequest;
        if (request != null) {
            deliver(request, json("resultCode", 103000, "resultDesc", "成功", "token", SimNumber.token(SimNumber.of(context))));
        }
        if (listener != null) {
            listener.onComplete(page, info);
        }
    }

    public void release() {
        loginRequest = null;
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    static void deliver(TaskRequest request, JSONObject result) {
        ((ResultCallback) request.get("callback")).onResult(result.optInt("resultCode"), result);
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
