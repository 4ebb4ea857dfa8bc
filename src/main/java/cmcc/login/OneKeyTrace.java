/*
 * Collects the parameters of one trace event; start stamps the time, and report adds the elapsed
 * milliseconds as tc before sending the map through TraceReporter.
 */
package cmcc.login;

import java.util.HashMap;
import java.util.Map;

public class OneKeyTrace {
    private final Map<String, String> params = new HashMap<>();
    private long startTime;

    public OneKeyTrace() {
        params.put("traceKey", "onekey");
    }

    public OneKeyTrace setFilter(String p3rd, String service, String appKey) {
        String filter = p3rd + ":" + service + ":" + appKey;
        params.put("filter", filter);
        return this;
    }

    public OneKeyTrace setAction(String action) {
        params.put("action", action);
        return this;
    }

    public OneKeyTrace start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public void report() {
        // Without a call to start, startTime is 0 and tc becomes the full current epoch time.
        long tc = System.currentTimeMillis() - startTime;
        params.put("tc", String.valueOf(tc));
        TraceReporter.report(params);
    }

}
