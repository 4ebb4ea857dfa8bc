/*
 * Accumulates the fields of one error report in a JSON object through chained setters; build then
 * attaches sdk, app and device sections and wraps everything under kv with a timestamp ts.
 */
package cmcc.login;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.UnionLoginManager;
import cn.m4399.login.union.support.AlResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log data builder.
 */
public class ReportBuilder {
    private final JSONObject json = new JSONObject();

    /**
     * Lower-cases the current MNC constant name and looks it up in MNC.MajorTypes, with "unknown"
     * as the default argument.
     */
    private static String currentCarrier() {
        String code = MNC.current().name().toLowerCase();
        return MNC.MajorTypes.opt(code, "unknown");
    }

    public ReportBuilder put(String tag, String value) {
        // Skipped silently when the tag is null or empty or the value is null.
        if (!TextUtils.isEmpty(tag) && value != null) {
            try {
                json.put(tag, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Tries to store the value as structured JSON: a JSONObject goes in as is, a String is parsed
     * as a JSON object, null becomes "", and anything else becomes its text. A String that fails
     * to parse, such as "abc", lands in the catch and is stored as plain text instead, while
     * "{\"a\":1}" becomes a nested object.
     */
    public ReportBuilder putValue(String key, Object obj) {
        try {
            if (obj == null) {
                json.put(key, "");
            } else if (obj instanceof JSONObject) {
                json.put(key, obj);
            } else if (obj instanceof String) {
                json.put(key, new JSONObject(String.valueOf(obj)));
            } else {
                json.put(key, String.valueOf(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                json.put(key, String.valueOf(obj));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return this;
    }

    public ReportBuilder setSubject(String subject) {
        put("subject", subject);
        return this;
    }

    public ReportBuilder setP3rdInfo(String p3rd, String sdkVersion, String mnc, String appId) {
        try {
            JSONObject p3rdInfo = new JSONObject();
            // mnc_prev holds the Checksum.checksum of mnc's bytes as text, not mnc itself; the
            // carrier type comes from MNC.mnType.
            p3rdInfo
                    .put("name", p3rd)
                    .put("version", sdkVersion)
                    .put("appId", appId)
                    .put("carrier", MNC.mnType(mnc))
                    .put("mnc_prev", String.valueOf(Checksum.checksum(mnc.getBytes())));
            json.put("p3rdInfo", p3rdInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ReportBuilder setResult(AlResult<?> result) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj
                    .put("code", result.code())
                    .put("success", result.success())
                    .put("message", result.message())
                    .put("data", String.valueOf(result.data()));
            json.put("result", resultObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject build() {
        PackageInfo pkgInfo = PackageUtils.getCurrentPackageInfo();
        try {
            JSONObject out = new JSONObject();
            // kv is the same object as json, so the sections added below appear inside kv; calling
            // build again overwrites them in place and changes the builder's own state.
            JSONObject kv = json;
            JSONObject sdk = new JSONObject()
                    .put("versionName", "2.8.4")
                    .put("versionCode", 96);
            JSONObject app = new JSONObject()
                    .put("clientId", UnionLoginManager.getInstance().getClientId())
                    .put("pkgName", pkgInfo.packageName)
                    .put("versionName", pkgInfo.versionName)
                    .put("versionCode", pkgInfo.versionCode);
            JSONObject device = new JSONObject()
                    .put("platform", "Android")
                    .put("model", DeviceInfo.model)
                    .put("version", DeviceInfo.osVersion)
                    .put("apiLevel", DeviceInfo.sdkInt)
                    .put("carrier", currentCarrier())
                    .put("mnc_now", String.valueOf(Checksum.checksum(MNC.value().getBytes())));

            // sdk
            json.put("sdk", sdk);
            // app info
            json.put("app", app);
            // device info
            json.put("device", device);

            out.put("ts", System.currentTimeMillis())
                    .put("kv", kv);
            return out;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, yielding an empty report.
        return new JSONObject();
    }
}
