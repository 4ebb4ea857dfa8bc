package cn.m4399.login.union.main;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.ChainedMap;

import cmcc.login.CmAuthApi;
import cmcc.login.Logger;
import cmcc.login.ResHelper;
import cmcc.login.SdkManager;

/**
 * The carrier of the device's SIM, from its mobile network code, and the login provider for it.
 */
public enum MNC {
    CM("cmcc.login.CmUnionAuth", R.drawable.mobile_account_default_app_logo,
            R.string.m4399_login_privacy_protocol_mobile, R.string.m4399_login_privacy_url_mobile),
    CU("cn.m4399.login.union.cu.CuLoginProvider", R.drawable.unicom_account_default_app_logo,
            R.string.m4399_login_privacy_protocol_unicom, R.string.m4399_login_privacy_url_unicom),
    CT("cmcc.login.CtLoginProvider", R.drawable.ct_account_default_app_logo,
            R.string.m4399_login_privacy_protocol_telecom, R.string.m4399_login_privacy_url_telecom),
    Other(null, 0, 0, 0);

    /**
     * Lower-cased carrier name to the provider name used in reports and requests.
     */
    public static final ChainedMap<String, String> MajorTypes = new ChainedMap<String, String>()
            .chain("cm", "cmcc")
            .chain("cu", "unicom")
            .chain("ct", "tianyi");

    private final String provider;
    private final int defaultAppLogo;
    private final int privacyName;
    private final int privacyUrl;

    MNC(String provider, int defaultAppLogo, int privacyName, int privacyUrl) {
        this.provider = provider;
        this.defaultAppLogo = defaultAppLogo;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    /**
     * The SIM's operator code, e.g. "46001", or "" without a SIM.
     */
    public static String value() {
        TelephonyManager manager = (TelephonyManager) SdkManager.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static MNC current() {
        return of(value());
    }

    static MNC of(String value) {
        switch (value) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return CM;
            case "46001": case "46006": case "46009":
                return CU;
            case "46003": case "46005": case "46011":
                return CT;
            default:
                return Other;
        }
    }

    /**
     * The provider name for an operator code, "unknown" for other carriers.
     */
    public static String mnType(String value) {
        return MajorTypes.opt(of(value).name().toLowerCase(), "unknown");
    }

    public static void showP3rdAndMNC(int p3rdName) {
        Logger.info("====== p3rd: %s, mnc: %s", ResHelper.getString(p3rdName), value());
    }

    public int defaultAppLogo() {
        return defaultAppLogo;
    }

    public int privacyName() {
        return privacyName;
    }

    public int privacyUrl() {
        return privacyUrl;
    }

    /**
     * A new provider of this carrier for the service type, or null for other carriers, an empty
     * service type or a provider that is not in the build.
     */
    public CmAuthApi loginImpl(String serviceType, String majorType) {
        if (provider == null || TextUtils.isEmpty(serviceType)) {
            return null;
        }
        try {
            return (CmAuthApi) Class.forName(provider).getConstructor(String.class, String.class)
                    .newInstance(serviceType, majorType);
        } catch (ReflectiveOperationException e) {
            Logger.warn("Login provider %s unavailable: %s", provider, e);
            return null;
        }
    }
}
