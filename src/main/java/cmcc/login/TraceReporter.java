package cmcc.login;

import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.RequestBuilder;

import java.util.Map;

public class TraceReporter {
    /**
     * Address of the trace service; the launcher and tests point it at the stand-in server.
     */
    public static String traceUrl = "https://stats.example/8010/o.jpg";

    /**
     * Fire-and-forget GET; the map is added to the request as parameters.
     */
    public static void report(Map<String, String> m) {
        RequestBuilder.get()
                .setUrl(traceUrl)
                .addParams(m)
                .execute(new AuthCallback<HttpResponse>() {
                    // The result is ignored, so callers get no feedback on success or failure.
                    @Override
                    public void onResult(AlResult<HttpResponse> result) {

                    }
                });
    }
}
