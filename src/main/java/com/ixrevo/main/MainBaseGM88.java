/*
 * Connects the game's script layer to a login, payment, reward-ad and sharing SDK inside an
 * Android activity. Script requests arrive through the handlers registered in
 * registerShareAndLoginHandlers. Those handlers record the request kind in apiType and loginType,
 * then start an SDK action. The SDK answers later through numbered messages handled in
 * initMessageHandler, whose branches read the same fields to choose which script event and payload
 * to send back, mostly as Gson-encoded JSON through NativeBridge. initGroup sets the ad group,
 * which picks the reward-video controller the ad handlers use, and shared image files kept in
 * pendingDeletePath are removed when a share result message arrives.
 */
package com.ixrevo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.util.ImageUtils;

import app.runtime.ChannelUtils;
import app.runtime.EventNames;
import app.runtime.FileUtils;
import app.runtime.GameConfig;
import app.runtime.GameUpdater;
import app.runtime.NativeBridge;
import media.RewardVideoAd;
import app.ui.VideoPlayer;
import app.phoneauth.PhoneAuthManager;
import app.core.GameSdk;
import sdk.channel.ChannelSdk;
import share.ShareManager;
import identity.IdManager;
import adchannela.AdChannelA;
import adchannelb.AdChannelB;
import adchannelc.AdChannelC;
import loading.LoadingDialog;
import payment.PayCallback;
import messaging.MessageCallback;
import callback.JsCallback;
import ui.dialog.DialogCallback;
import json.JsonUtil;
import market.MarketUtils;
import market.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MainBaseGM88 extends MainBaseCore {
    /**
     * Name of the script event that share and ad results are reported under; the ad handlers and
     * share handlers write it, and reportShareStat reads it.
     */
    private String actType;
    private final String logTag = "MainBaseGM88";
    /**
     * Login platform code from the most recent login request; failure logs, failure payloads and
     * user-info payloads echo it back.
     */
    private int loginType;
    /**
     * Kind of pending login request: 0 from loginWithWechat, 1 from loginBind, 2 from quicklogin,
     * 5 from getLoginInfo. It must be set before the SDK call that will answer, because the
     * message listener and onDetailsFail branch on it.
     */
    private int apiType;
    /**
     * Ad group number; 0 means not yet chosen, and initGroup ignores later calls once it is
     * nonzero.
     */
    private int group = 0;
    /**
     * Path of a temporary share image, cleared and deleted when a 501, 502 or 503 share message
     * arrives; null when nothing is waiting.
     */
    private String pendingDeletePath;

    /**
     * Bind failure with errorCode -1, sent on the loginBind channel like a full bind result.
     */
    private void sendLoginBindFail(int fail) {
        sendLoginBindResult(fail, -1, "0");
    }

    /**
     * Unlike the bind results, which go straight to NativeBridge, this goes through sendToScript
     * under loginFail and carries the current loginType as platform.
     */
    public void sendLoginFail(int fail) {
        Map<String, Object> map = new HashMap<>();
        map.put("fail", fail);
        map.put("platform", loginType);
        sendToScript("loginFail", new Gson().toJson(map));
    }

    private void sendLoginBindAndChangeFail(int fail) {
        sendLoginBindAndChangeResult(fail, -1, "0");
    }

    private void sendLoginBindAndChangeResult(int fail, int errorCode, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("fail", fail);
        map.put("errorCode", errorCode);
        map.put("", message);
        NativeBridge.sendToJsWithValue("loginBindAndChange", new Gson().toJson(map));
    }

    /**
     * Answers a getLoginInfo request with the user info wrapped under userinfo.
     */
    private void sendLoginInfo(String playerId, Map userInfo) {
        Map map = new HashMap();
        map.put("userinfo", userInfo);
        NativeBridge.sendToJsWithValue("getLoginInfo", new Gson().toJson(map));
    }

    /**
     * Answers a loginBind request with the user info wrapped under userinfo, on the same event
     * that bind failures use.
     */
    private void sendLoginBindUserInfo(String playerId, Map userInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("userinfo", userInfo);

        NativeBridge.sendToJsWithValue("loginBind", new Gson().toJson(map));
    }

    private void sendLoginBindResult(int fail, int errorCode, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("fail", fail);
        map.put("errorCode", errorCode);
        map.put("", message);

        NativeBridge.sendToJsWithValue("loginBind", new Gson().toJson(map));
    }

    /**
     * Builds the script's user-info payload from the SDK user map and routes it by apiType: 1 goes
     * to loginBind, 5 goes to getLoginInfo, any other value goes to sendLoginResult together with
     * the installed share list. A null map is treated as a detail failure.
     */
    private void onUserInfoLoaded(Map map) {
        if (map == null) {
            onDetailsFail("user is null, loginType=" + loginType);
            return;
        }
        // String.valueOf on a missing key yields the text "null", so a map without nick still
        // produces a string entry rather than a null value.
        String nick = String.valueOf(map.get("nick"));
        String figureUrl = String.valueOf(map.get("figureurl"));
        // 0 is passed as the default for gender.
        int gender = FileUtils.toIntOrDefault(map.get("gender"), 0);
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("nick", nick);
        userInfo.put("figureurl", figureUrl);
        userInfo.put("gender", gender);
        // Device id and the session token from GameConfig are added to every payload, so the token
        // must already have been stored by the message listener.
        userInfo.put("device", getGameDeviceId());
        userInfo.put("sns_account", GameConfig.token);
        userInfo.put("sns_platform", loginType);
        // These optional keys are copied only when the SDK map has them, so the payload omits them
        // otherwise instead of carrying "null".
        if (map.containsKey("phone")) {
            userInfo.put("phone", String.valueOf(map.get("phone")));
        }
        if (map.containsKey("tapObjectid")) {
            userInfo.put("tapObjectid", String.valueOf(map.get("tapObjectid")));
        }
        if (map.containsKey("agerange")) {
            userInfo.put("agerange", JsonUtil.getInt(map, "agerange"));
        }
        if (apiType == 1) {
            sendLoginBindUserInfo("", userInfo);
            return;
        }
        if (apiType == 5) {
            sendLoginInfo("", userInfo);
            return;
        }
        Map<String, Object> shareParams = new HashMap<>();
        shareParams.put("shareList", GameSdk.getInstalledList());
        sendLoginResult("", userInfo, shareParams);
    }

    /**
     * Looks up an ad id override in GameConfig.settings under the group number as text, so group 4
     * reads key "4". A null settings map or a missing key returns fallback unchanged.
     */
    private String resolveGroupOrDefault(String fallback) {
        String key = "" + group;
        Map settings = GameConfig.settings;
        return (settings != null && settings.containsKey(key))
                ? String.valueOf(settings.get(key))
                : fallback;
    }

    /**
     * Logs the failure, then answers on the channel the request came from. Bind requests get fail
     * code 2, getLoginInfo requests get an empty JSON object {}, and every other request gets
     * loginFail code 2.
     */
    private void onDetailsFail(String reason) {
        NativeBridge.logToNative("GM88-getDetailsFail:loginType=" + loginType + "---apiType=" + apiType + "---" + reason);
        if (apiType == 1) {
            sendLoginBindFail(2);
            return;
        }
        if (apiType == 5) {
            Map<String, Object> emptyInfo = new HashMap<>();
            NativeBridge.sendToJsWithValue("getLoginInfo", new Gson().toJson(emptyInfo));
            return;
        }
        sendLoginFail(2);
    }

    /**
     * Prefers the channel name from ChannelSdk whenever it is not null. Otherwise it takes the
     * primary id, or the fallback id when the primary is null or empty.
     */
    public static String getGameDeviceId() {
        String deviceId = ChannelSdk.getChannelName();
        if (deviceId != null) {
            return deviceId;
        }
        String primary = IdManager.getInstance().getPrimaryId();
        // The null check comes first so that length() is never called on null.
        if (primary == null || primary.length() == 0 || primary.equals("")) {
            primary = IdManager.getInstance().getFallbackId();
        }
        return normalizeString(primary);
    }

    public static String getPrimaryId() {
        return IdManager.getInstance().getPrimaryId();
    }

    public static String getFallbackId() {
        return normalizeString(IdManager.getInstance().getFallbackId());
    }

    private static String normalizeString(String value) {
        if (GameConfig.enabled) {
        }
        return value;
    }


    /**
     * Groups 11, 4 and 5 map to fixed ad channel singletons. Any other group, including 0 before
     * initGroup, uses the controller ChannelSdk supplies. A null result means no ads, and each ad
     * handler checks for it before use.
     */
    private RewardVideoAd getAdController() {
        if (group == 11) {
            return AdChannelA.getInstance();
        }
        if (group == 4) {
            return AdChannelB.getInstance();
        }
        if (group == 5) {
            return AdChannelC.getInstance();
        }

        RewardVideoAd controller = ChannelSdk.getRewardVideoAd();
        if (controller != null) {
            return controller;
        }
        return null;
    }

    /**
     * Only the first nonzero group takes effect; the controller for that group is started right
     * away when one exists.
     */
    public void initGroup(int newGroup) {
        // the group can only be set once
        if (group != 0) {
            return;
        }
        group = newGroup;
        if (getAdController() != null) {
            getAdController().onStart();
        }
    }

    /**
     * Pauses the current ad controller and returns true, or returns false when there is no
     * controller.
     */
    protected boolean hideAd() {
        RewardVideoAd controller = getAdController();
        if (controller != null) {
            controller.onPause();
            return true;
        }
        return false;
    }

    public void onLoginCallback(Map data) {
        Log.d("MainBaseGM88", "");
    }

    /**
     * Wires sharing, phone auth and the SDK message listener. The activity is bound to GameSdk
     * only after the listener is registered.
     */
    protected void initMessageHandler() {
        ShareManager.create(this).bindController(NativeBridge.controller);
        // Phone auth is initialised only when the channel is not a major vendor.
        if ( !ChannelUtils.isMajorVendor()) {
            PhoneAuthManager.initSdk(this);
        }
        GameSdk.registerListener(new MessageCallback() {
            public void handle(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 100:
                        IdManager.getInstance().getPrimaryId();
                        break;
                    case 101:
                        NativeBridge.logToNative("GM88-initError:" + msg.obj);
                        break;
                    // The message carries a map with uid and an info sub-map. The uid becomes the
                    // session token before any payload is built, because both the quick-login
                    // branch and onUserInfoLoaded read GameConfig.token.
                    case 110:
                        Map map = (Map) msg.obj;
                        Log.e(logTag, ""+map.toString());
                        String openId = String.valueOf(map.get("uid"));
                        Map userMap = JsonUtil.getMap(map,"info");
                        GameConfig.token = openId;
                        // Stores the Unix time in seconds 30 days ahead, since 30*24*3600 =
                        // 2,592,000 seconds are added to the current second.
                        GameConfig.retryCount = (int) (System.currentTimeMillis() / 1000) + 30 * 24 * 3600;
                        GameSdk.startDelayedInit();
                        // For quicklogin requests, the info entries are added after device and
                        // sns_account, so an info key with the same name replaces them. The result
                        // is sent with the openid that the quicklogin handler kept in
                        // GameConfig.userId.
                        if (apiType == 2) {
                            Map<String, Object> shareParams = new HashMap<>();
                            shareParams.put("shareList", GameSdk.getInstalledList());
                            Map<String, Object> userInfo = new HashMap<>();
                            userInfo.put("device", getGameDeviceId());
                            userInfo.put("sns_account", GameConfig.token);
                            if (userMap != null) {
                                Iterator iterator = userMap.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry next = (Map.Entry) iterator.next();
                                    userInfo.put((String) next.getKey(), next.getValue());
                                }
                            }
                            shareParams.put("userinfo", userInfo);
                            sendQuickLoginResult(GameConfig.userId, shareParams);
                            return;
                        }
                        onUserInfoLoaded(userMap);
                        break;
                    // Hides the loading dialog, then reports fail code 3 on the bind,
                    // bind-and-change or plain login channel, depending on apiType.
                    case 111:
                        Log.e(logTag, "" + msg.obj);
                        LoadingDialog.hideLoading(MainBaseGM88.this, "");
                        if (apiType == 1) {
                            sendLoginBindFail(3);
                            return;
                        } else if (apiType == 8) {
                            sendLoginBindAndChangeFail(3);
                            return;
                        } else {
                            sendLoginFail(3);
                            return;
                        }
                    // Same routing as the branch above, but with fail code 2. A quicklogin request
                    // instead gets fail 1, the share list and an empty openid.
                    case 112:
                        LoadingDialog.hideLoading(MainBaseGM88.this, "");
                        NativeBridge.logToNative("GM88-loginError:loginType=" + loginType + "---apiType=" + apiType + "---" + msg.obj);
                        if (apiType == 1) {
                            sendLoginBindFail(2);
                            return;
                        } else if (apiType == 8) {
                            sendLoginBindAndChangeFail(2);
                            return;
                        } else if (apiType == 2) {
                            Map<String, Object> shareParams = new HashMap<>();
                            shareParams.put("shareList", GameSdk.getInstalledList());
                            shareParams.put("fail", 1);
                            sendQuickLoginResult("", shareParams);
                        } else {
                            sendLoginFail(2);
                        }
                        return;
                    // Codes 200, 201 and 202 become pay results 1, -1 and -2; only 202 passes its
                    // map along so that errorno can be forwarded.
                    case 200:
                        sendPayResult(1, null);
                        break;
                    case 201:
                        sendPayResult(-1, null);
                        break;
                    case 202:
                        sendPayResult(-2, (Map) msg.obj);
                        // The script still receives the -2 result, but errorno -9999 skips the
                        // native error log.
                        if (JsonUtil.getInt((Map) msg.obj, "errorno") == -9999) {
                            return;
                        }
                        NativeBridge.logToNative("GM88-payError:" + msg.obj);
                        break;
                    // Codes 501, 502 and 503 are reported as share stats 1, 2 and 3 under the
                    // current actType.
                    case 501:
                        Log.e(logTag, "" + msg.obj);
                        reportShareStat(1);
                        break;
                    case 502:
                        Log.e(logTag, "" + msg.getWhen());
                        reportShareStat(2);
                        break;
                    case 503:
                        Log.e(logTag, "" + msg.obj);
                        reportShareStat(3);
                        break;
                    // Like code 110, this sets the token from uid and passes info to
                    // onUserInfoLoaded, but it skips the delayed init and the quicklogin branch;
                    // info is cast to HashMap.
                    case 701:
                        Map map01 = (Map) msg.obj;
                        Log.e(logTag, "" + map01.toString());
                        String openId01 = String.valueOf(map01.get("uid"));
                        map01 = (HashMap) map01.get("info");
                        GameConfig.token = openId01;
                        onUserInfoLoaded(map01);
                        break;
                }

                // Runs after the switch so that the temporary image is deleted once any share
                // result is reported; the path is cleared so it is deleted only once.
                if ((msg.what == 501 || msg.what == 502 || msg.what == 503) && pendingDeletePath != null) {
                    File f = new File(pendingDeletePath);
                    FileUtils.deleteRecursively(f);
                    pendingDeletePath = null;
                }
            }
        });
        GameSdk.bindActivity(this);
    }

    /**
     * Wraps the result under the pay event name. For example, code 202 with an errorno in its map
     * sends value -2 together with that errorno, while codes 200 and 201 pass null and send only
     * key and value.
     */
    private void sendPayResult(int result, Map data) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", EventNames.payEvent);
        map.put("value", result);
        if (data != null && data.containsKey("errorno")) {
            map.put("errorno", data.get("errorno"));
        }
        sendToScript("nativeSendJS", new Gson().toJson(map));
    }

    /**
     * Sends the stat as text under whatever event actType holds, so a shareImageByBase64 request
     * followed by message 501 sends "1" under shareImageByBase64. actType must have been set by an
     * earlier share or ad request.
     */
    private void reportShareStat(int stat) {
        Log.d("==========", "reportShareStat======================" + stat);
        NativeBridge.sendToJsWithValue(actType, stat + "");
    }

    /**
     * Gson decodes JSON numbers in a raw Map as Double, so type is cast to Double and then
     * truncated to int; this pattern repeats in the handlers below.
     */
    @Override
    protected void loginWithWechat(String info) {
        this.apiType = 0;
        Map<String, Object> map = new Gson().fromJson(info, Map.class);
        this.loginType = ((Double) map.get("type")).intValue();

        // openAddiction defaults to false when the request omits it.
        GameConfig.openAddiction = JsonUtil.getBoolean(map, "openAddiction", Boolean.FALSE);
        GameSdk.launchLoginPage(loginType);
    }

    /**
     * Registers the script-callable handlers after those of the superclass; each handler parses
     * its own info string.
     */
    @Override
    protected void registerShareAndLoginHandlers() {
        super.registerShareAndLoginHandlers();

        // checkTVAward
        registerHandler("checkTVAward", new JsCallback() {
            // Reports nothing when no ad controller exists; otherwise returns the controller's
            // play state for acttype together with the current group.
            public void call(String info) {
                Log.d("==========", "checkTVAward======================" + info);
                if (getAdController() == null) {
                    return;
                }
                Map<String, Object> adMap = new Gson().fromJson(info, Map.class);
                String acttype = String.valueOf(adMap.get("acttype"));
                int playStat = getAdController().queryInt(acttype);
                Map<String, Object> statmap = new HashMap<>();
                statmap.put("playStat", playStat);
                statmap.put("group", group);
                NativeBridge.sendToJsWithValue("checkTVAward", new Gson().toJson(statmap));
            }
        });

        registerHandler("", new JsCallback() {
            public void call(String info) {
                Log.d("==========", "" + info);
                Map<String, Object> adMap = new Gson().fromJson(info, Map.class);
                String adid = String.valueOf(adMap.get("adid"));
                String acttype = String.valueOf(adMap.get("acttype"));
                if (adMap.containsKey("")) {
                    AdChannelC.handleEvent(adMap);
                }
                // acttype is stored before the ad starts, so the later reward result is reported
                // under this request's event.
                actType = acttype;
                if (getAdController() != null) {
                    // The group's configured ad id, when present, wins over the adid the script
                    // sent.
                    String finalAdid = resolveGroupOrDefault(adid);
                    getAdController().onMessage(acttype, finalAdid);
                }
            }
        });

        registerHandler("preloadTV", new JsCallback() {
            public void call(String info) {
                if (getAdController() == null) {
                    return;
                }
                String[] arr = info.split(",");

                // The whole info string serves as the fallback ad id.
                String finalAdid = resolveGroupOrDefault(info);

                getAdController().onEvent(finalAdid);
            }
        });

        registerHandler("cancelTV", new JsCallback() {
            public void call(String info) {
                Log.d("==========", "cancelTV======================" + info);
                if (getAdController() == null) {
                    return;
                }
                getAdController().onStop();
            }
        });

        registerHandler("pay", new JsCallback() {
            public void call(String info) {
                Log.d(logTag, "" + info);
                Map<String, Object> map = new Gson().fromJson(info, Map.class);

                GameSdk.pay(map);
            }
        });

        registerHandler("showServiceCenter", new JsCallback() {
            public void call(String info) {
                ShareManager.getInstance().openServiceCenter();
            }
        });

        // Channel checks run in order and the first match wins; channels that match none open the
        // app store page for the given package.
        registerHandler("appstoreUpdateGame", new JsCallback() {
            public void call(String info) {
                if (ChannelUtils.isCtapChannel()) {
                    ShareManager.getInstance().openUpdatePage();
                } else if (ChannelUtils.isMajorVendor()) {
                    ChannelSdk.openMarketForUpdate();
                } else if (ChannelUtils.isKuaibao()) {
                    // Opens the deep link only when that package is installed; otherwise it falls
                    // back to opening a page in the current view.
                    if (PackageUtils.isPackageInstalled(ChannelUtils.application, PackageUtils.hykbPackage)) {
                        MarketUtils.openDeepLink("hykb://openTopic?type=gamedetail&gameId=37522");
                    } else {
                        GameSdk.openUrlInCurrent("");
                    }
                } else {
                    MarketUtils.openAppStore("com.android.vending");
                }
            }
        });

        registerHandler("getPayPrice", new JsCallback() {
            public void call(String info) {
                GameSdk.addCallback(new PayCallback() {
                });
            }
        });

        // Copies the Gson map into a JSONObject for the SDK. The try wraps the whole loop, so a
        // failing put stops later keys from being copied, and the partly filled object is still
        // sent.
        registerHandler("doSpot", new JsCallback() {
            public void call(String info) {
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                JSONObject json = new JSONObject();
                try {
                    Iterator keys = map.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        json.put(key, map.get(key));
                    }
                } catch (Exception ignored) {
                }
                GameSdk.setRoleInfo(json);
            }
        });

        registerHandler("doEventInfo", new JsCallback() {
            public void call(String info) {
                GameSdk.setAccount(info);
            }
        });

        registerHandler("doEventInfoObj", new JsCallback() {
            public void call(String info) {
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                GameSdk.reportEventMap(map);
            }
        });


        registerHandler("open_appbbs", new JsCallback() {
            public void call(String info) {
                ChannelSdk.openBbs();
            }
        });

        // Marks the request as a bind (apiType 1) so the SDK answer is routed to loginBind. A
        // login key in the request opens the login page; without it, the login activity opens.
        registerHandler("loginBind", new JsCallback() {
            public void call(String info) {
                apiType = 1;
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                int type = ((Double) map.get("type")).intValue();

                loginType = type;
                if (map.containsKey("login")) {
                    GameSdk.launchLoginPage(loginType);
                } else {
                    GameSdk.launchLoginActivity(loginType);
                }
            }
        });

        // The openid is stored before the SDK is asked, because the quick-login success branch
        // sends it back. Guest requests open login page type 6 and skip the state check and the
        // openAddiction flag.
        registerHandler("quicklogin", new JsCallback() {
            public void call(String info) {
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                int type = ((Double) map.get("type")).intValue();
                String openId = String.valueOf(map.get("openid"));
                apiType = 2;
                loginType = type;

                GameConfig.userId = openId;

                if (map.containsKey("isGuest")) {
                    GameSdk.launchLoginPage(6);
                    return;
                }
                GameConfig.openAddiction = JsonUtil.getBoolean(map, "openAddiction", Boolean.FALSE);
                GameSdk.checkLoginState();
            }
        });

        registerHandler("update_openid", new JsCallback() {
            public void call(String info) {
                GameConfig.userId = info;
            }
        });

        // Channel extra params, when present, are sent as they are. Otherwise info must be a plain
        // integer string, since parseInt throws on anything else. The type replaces loginType, and
        // the SDK user data's info map goes through onUserInfoLoaded, where a null map yields an
        // empty {} reply.
        registerHandler("getLoginInfo", new JsCallback() {
            public void call(String info) {
                Map<String, Object> channelParams = ChannelSdk.getExtraParams();
                if (ChannelSdk.getExtraParams() != null) {
                    sendLoginInfo("", channelParams);
                } else {
                    int type = Integer.parseInt(info);
                    if (type != loginType) {
                        loginType = type;
                        // loginType has already been replaced, so the log shows the new value.
                        NativeBridge.logToNative("GM88-getLoginInfo type no same:loginType=" + loginType + "---key=" + info);
                    }
                    apiType = 5;
                    Map userMap = JsonUtil.getMap(GameSdk.getUserData(), "info");
                    onUserInfoLoaded(userMap);
                }
            }
        });

        registerHandler("logout", new JsCallback() {
            public void call(String info) {
                GameSdk.logout();
            }
        });

        registerHandler("", new JsCallback() {
            public void call(String info) {
                GameSdk.openUrlInCurrent(info);
            }
        });
        // type is read as a Double and cast to int before being sent as text, so 3.0 becomes "3";
        // url and url2 are passed as the event name and data.
        registerHandler("doOpenPlatform", new JsCallback() {
            public void call(String info) {
                Map<String, Object> request = new Gson().fromJson(info, Map.class);
                String eventName = String.valueOf(request.get("url"));
                String eventData = String.valueOf(request.get("url2"));
                double typeValue = Double.parseDouble(String.valueOf(request.get("type")));
                GameSdk.trackEvent("" + (int) typeValue, eventName, eventData);
            }
        });
        // Saves the decoded image, then shares it only when the dialog returns button 1. Unless
        // noDelete is set, the saved file is queued for deletion once the share result arrives.
        registerHandler("shareImageByBase64", new JsCallback() {
            public void call(String info) {
                actType = "shareImageByBase64";
                final Map<String, Object> map = new Gson().fromJson(info, Map.class);

                final int platform = ((Double) map.get("platform")).intValue();

                String base64 = String.valueOf(map.get("base64"));

                final String content = String.valueOf(map.get("content"));
                final String openUrl = String.valueOf(map.get("openurl"));
                final boolean noDelete = JsonUtil.getBooleanOrDefault(map, "noDelete",false);

                ImageUtils.saveImage(activity, base64, true, new DialogCallback() {
                    @Override
                    public void run() {
                        if (buttonIndex == 1) {
                            if (!noDelete) {
                                pendingDeletePath = filePath;
                            }
                            GameSdk.share(platform, filePath, openUrl, content, map);
                        }

                    }
                });

            }
        });
        // Sets actType so that a later share result is reported under shareImageByUrl.
        registerHandler("shareImageByUrl", new JsCallback() {
            public void call(String info) {
                actType = "shareImageByUrl";
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                int platform = ((Double) map.get("platform")).intValue();
                String link = String.valueOf(map.get("link"));
                String openurl = String.valueOf(map.get("openurl"));
                String content = String.valueOf(map.get("content"));
            }
        });

        // shareImageByAsset
        registerHandler("shareImageByAsset", new JsCallback() {
            public void call(String info) {
                actType = "shareImageByAsset";
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                String content = String.valueOf(map.get("content"));
                int platform = ((Double) map.get("platform")).intValue();
                String assetsurl = "game/" + map.get("assetsurl");
                String openurl = String.valueOf(map.get("openurl"));
                String localurl = GameUpdater.getGameDir() + map.get("assetsurl");
                boolean noDelete = JsonUtil.getBooleanOrDefault(map, "noDelete",false);
                if (new File(localurl).exists()) {
                    GameSdk.share(platform, localurl, openurl, content, map);
                } else {
                    if (GameConfig.debugMode) {
                        content = content + "";
                        assetsurl = "debug/suit_bannar/suit_1_bg.jpg";
                    }
                    localurl = ImageUtils.saveImageAndGetPath(activity, assetsurl, false);
                    // An empty path means the save failed, so nothing is shared and no deletion is
                    // queued.
                    if (!localurl.equals("")) {
                        if (!noDelete) {
                            pendingDeletePath = localurl;
                        }
                        GameSdk.share(platform, localurl, openurl, content, map);
                    }
                }
            }
        });

        registerHandler("pay_receive_goods", new JsCallback() {
            @Override
            public void call(String info) {
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                ChannelSdk.sendGoods(map);
            }
        });

        //playVideo
        registerHandler("playVideo", new JsCallback() {
            @Override
            public void call(String info) {
                Map<String, Object> map = new Gson().fromJson(info, Map.class);
                // stat 0 stops playback. Any other value shows the video at the given position and
                // size, each read as a Double and truncated.
                int stat = ((Double) map.get("stat")).intValue();

                if (stat == 0) {
                    VideoPlayer.getInstance().stop();
                } else {
                    String url = String.valueOf(map.get("url"));
                    int x = ((Double) map.get("")).intValue();
                    int y = ((Double) map.get("")).intValue();
                    int width = ((Double) map.get("width")).intValue();
                    int height = ((Double) map.get("height")).intValue();

                    VideoPlayer.getInstance().show(NativeBridge.activity, url, x, y, width, height);
                }
            }
        });

    }

    @Override
    protected void openAppStoreScore() {
        super.openAppStoreScore();
        if (ChannelUtils.isCtapChannel()) {
            ShareManager.getInstance().setEnabled(false);
        }
        if (ChannelUtils.isMajorVendor()) {
            ChannelSdk.onLaunch();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("MainBaseGM88", "weibo回调000" + requestCode + "--" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        GameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GameSdk.onActivityPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSdk.shutdownExecutors();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSdk.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSdk.onActivityPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSdk.onActivityResume(this);
    }
}
