/*
 * Turns the init response JSON into an InitBean and reports success only when status is "0",
 * saving the bean in the ConfigStore first. Any other response becomes an onFailure call with a
 * JSON message. Each element of the info array becomes one InitInfo with appId, appSecret,
 * serviceType and rsaKey, and missing keys take the opt defaults.
 */
package rich;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import common.util.JsonUtils;
import telrivio.InitCallback;

public class InitResultHandler implements Response.Listener<JSONObject> {
    public final InitCallback callback;
    public final ConfigStore configStore;

    public InitResultHandler(ConfigStore configStore, InitCallback callback) {

        this.configStore = configStore;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonOb) {

        // A null body fails with code 55557 and builds no bean.
        if (jsonOb == null) {
            this.callback.onFailure(JsonUtils.buildJsonMessage(55557, "初始化接口obj为null"));
        } else {
            InitBean initBean = new InitBean();
            initBean.status = jsonOb.optString("status");
            initBean.msg = jsonOb.optString("msg");
            JSONArray jsonInfo = jsonOb.optJSONArray("info");
            List<InitBean.InitInfo> initInfos = new ArrayList<>();
            // info is assigned before parsing, so it is never null, only empty when the array is
            // missing.
            initBean.info = initInfos;
            if(jsonInfo!=null) {
            for (int i = 0; i < jsonInfo.length(); i++) {
                InitBean.InitInfo infos = new InitBean.InitInfo();
                JSONObject jInfo = jsonInfo.optJSONObject(i);
                infos.appId = jInfo.optString("appId");
                infos.appSecret = jInfo.optString("appSecret");
                infos.serviceType = jInfo.optInt("serviceType");
                infos.rsaKey = jInfo.optString("rsaKey");
                initInfos.add(infos);
            }
            }

            // The bean is stored before onSuccess, so the callback can already read it from the
            // ConfigStore.
            if ("0".equals(initBean.status)) {
                configStore.save(initBean);
                this.callback.onSuccess(initBean);
                Log.e("TelriVio", "callback.initResultSuccess(initBean)");
            } else {
                String status = jsonOb.optString("status");


                // A non-empty status becomes the error code, e.g. "1003" gives 1003, and a
                // non-numeric one makes parseInt throw NumberFormatException; an empty or missing
                // status falls back to 50016.
                if (!TextUtils.isEmpty(status)) {
                    this.callback.onFailure(JsonUtils.buildJsonMessage(Integer.parseInt(status), jsonOb.optString("msg")));
                    Log.e("TelriVio", "!TextUtils.isEmpty(status)");
                } else {
                    this.callback.onFailure(JsonUtils.buildJsonMessage(50016, jsonOb.optString("msg")));
                    Log.e("TelriVio", "JsonBuildUtil.getJsonString(50016");
                }
            }
        }
    }

}
