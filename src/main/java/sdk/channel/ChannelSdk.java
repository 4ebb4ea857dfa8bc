/*
 * Routes app-level channel actions to vendor SDK classes chosen through ChannelUtils and reached
 * only by reflection. initSdk instantiates the vendor's SDK class and registers it with
 * ChannelRegistry. openMarketForUpdate, openBbs and sendGoods call public static methods on named
 * classes through invokeStaticWithParams. getRewardVideoAd instantiates and caches one
 * RewardVideoAd. Checked reflection failures are printed rather than thrown, so callers see no
 * error when a class or method is absent.
 */
package sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import app.runtime.ChannelUtils;
import media.RewardVideoAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import market.MarketUtils;
import registry.ChannelRegistry;

import org.json.JSONObject;

/**
 * sdk代理类
 */
public abstract class ChannelSdk {
    //成功返回码
    public static final int SUCCESS_CODE = 0;
    /**
     * Cached ad instance shared by all callers once created; volatile so a value written by one
     * thread is seen by others.
     */
    private static volatile RewardVideoAd rewardAd;

    /**
     * Class names reused both for the update check and for the vivo-only calls below.
     */
    private static String vivoSdkClass = "com.third.VivoSDK";

    private static String samsungSdkClass = "com.third.SamsungSDK";


    /**
     * 检查更新
     */
    public static void openMarketForUpdate() {
        String packageName = null;
        // vivo and Samsung keep the SDK class name in packageName and fall through to the
        // reflective appUpdate call; every other channel returns inside the else branch.
        if (ChannelUtils.isVivo()) {
            packageName = vivoSdkClass;
        } else if (ChannelUtils.isSamsung()) {
            packageName = samsungSdkClass;
        } else {
            // These checks are independent, so when several match the last one wins, OPPO over
            // Huawei over Xiaomi; with none matching, nothing is opened.
            if (ChannelUtils.isXiaomi()) {
                packageName = "com.xiaomi.market";
            }
            if (ChannelUtils.isHuawei()) {
                packageName = "com.huawei.appmarket";
            }
            //oppo跳到自身应用市场
            if (ChannelUtils.isOppo()) {
                // Above Android Q the OPPO store uses the heytap package, otherwise the older oppo
                // package.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    packageName = "com.heytap.market";
                } else {
                    packageName = "com.oppo.market";
                }
            }
            if (packageName != null) {
                // sdk没有，则直接跳转
                MarketUtils.openMarket(packageName);
            }
            return;
        }

        invokeStatic(packageName, "appUpdate");
    }


    public static void prepare() {
    }

    /**
     * 实例化渠道 SDK 类并交给注册表，始终返回 null
     */
    private static ChannelHandle loadChannel(String channelClassString) {
        // Returns before any reflection unless ChannelUtils reports a major vendor.
        if (!canLoadChannel()) {
            return null;
        }
        try {
            Class sdkClass = Class.forName(channelClassString);
            // newInstance needs an accessible no-argument constructor; the instance is handed to
            // ChannelRegistry, and this method keeps no reference to it.
            ChannelRegistry.register(sdkClass.newInstance());
            return null;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用初始化
     */
    public static void initSdk(Application app) {

        String mainSdkClass = "";
        // Later checks overwrite earlier ones, so the last matching vendor wins; for example a
        // device reported as both Huawei and Honor loads HonorSDK.
        if (ChannelUtils.isVivo()) {
            mainSdkClass = "com.third.VivoSDK";
        }
        if (ChannelUtils.isOppo()) {
            mainSdkClass = "com.third.OppoSDK";
        }
        if (ChannelUtils.isHuawei()) {
            mainSdkClass = "com.third.HuaWeiSDK";
        }
        if (ChannelUtils.isXiaomi()) {
            mainSdkClass = "com.third.XiaoMiSDK";
        }
        if (ChannelUtils.isSamsung()) {
            mainSdkClass = "com.third.SamsungSDK";
        }
        if (ChannelUtils.isHonor()) {
            mainSdkClass = "com.third.HonorSDK";
        }
        loadChannel(mainSdkClass);
    }


    public static void onLaunch() {
    }

    public static boolean hasPermission(Activity activity) {
        return false;
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    /**
     * 游戏社区
     */
    public static void openBbs() {
        if (ChannelUtils.isVivo()) {
            invokeStatic(vivoSdkClass, "openAppBBS");
        }
    }

    /**
     * 获取发货消息
     */
    public static void sendGoods(Map params) {
        if (ChannelUtils.isVivo()) {
            // params is passed as the single Map argument, so the target must be a public static
            // payReceiveGoods(Map).
            invokeStaticWithParams(vivoSdkClass, "payReceiveGoods", params);
        }
    }


    public static void reportAdEvent(String o, String eventType, String eventName, String placeId, JSONObject ad) {
    }

    public static boolean tryShowInterstitial(Runnable callback, Activity activity, int from) {
        return false;
    }

    public static boolean handlePay(Map p) {
        return false;
    }

    public static void onActivityCreated(Activity act) {
    }

    public static void invokeStatic(String channelClassString, String methodName) {
        invokeStaticWithParams(channelClassString, methodName, null);
    }

    /**
     * 通过反射调用静态方法，params 不为 null 时作为唯一参数传入
     */
    public static void invokeStaticWithParams(String channelClassString, String methodName, Map params) {
        try {
            Class sdkClass = Class.forName(channelClassString);
            Method method = null;
            if (params == null) {
                // getMethod finds only public methods, and invoke with a null receiver is meant
                // for static methods; a missing class or method is printed rather than thrown.
                method = sdkClass.getMethod(methodName);
                method.invoke(null);
            } else {
                method = sdkClass.getMethod(methodName, Map.class);
                method.invoke(null, params);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Map getExtraParams() {
        return null;
    }

    private static boolean canLoadChannel() {
        return ChannelUtils.isMajorVendor();
    }


    public static boolean isEnabled() {

        return false;
    }

    public static String getChannelName() {

        return null;
    }

    public static RewardVideoAd getRewardVideoAd() {
        // Returns the cached ad without checking the vendor again, so the first successful
        // creation fixes the ad class for the process.
        if (rewardAd != null) {
            return rewardAd;
        }
        if (!canLoadChannel()) {
            return null;
        }

        String adClass = "";
        if (ChannelUtils.isVivo()) {
            adClass = "com.third.RewardVideoVivoAD";
        }
        if (ChannelUtils.isOppo()) {
            adClass = "com.third.RewardVideoOppoAD";
        }
        if (ChannelUtils.isHuawei()) {
            adClass = "com.third.RewardVideoHuaWeiAD";
        }
        if (ChannelUtils.isXiaomi()) {
            adClass = "com.third.RewardVideoXiaoMiAD";
        }
        if (ChannelUtils.isHonor()) {
            adClass = "com.third.RewardVideoHonorAD";
        }
        try {
            Class adType = Class.forName(adClass);
            // Any failure here, including a class that does not cast to RewardVideoAd, is printed
            // and gives null, leaving the cache empty so a later call tries again.
            rewardAd = (RewardVideoAd) adType.newInstance();
            return rewardAd;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
