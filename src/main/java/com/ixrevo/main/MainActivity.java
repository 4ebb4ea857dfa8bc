/*
 * Hosts the game and connects its script layer to native services. Script messages arrive by name
 * through registerHandler; each JsCallback parses the string it gets, usually JSON read with Gson
 * into an untyped Map, then calls a native helper or answers through sendToScript or
 * NativeBridge.sendToJsWithValue. onCreate runs initGame only once the user policy is accepted,
 * and otherwise onResume retries it later. The sdkReady flag, set in initGame, gates every
 * lifecycle call into SDKWrapper, while most lifecycle events also reach the BuildConfig instance
 * whether or not the flag is set. lastBackPressTime is shared by onKeyDown and handleBackPress, so
 * two back presses within 600 ms exit.
 */
package com.ixrevo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.cocos.service.SDKWrapper;
import com.common.WebDetailActivity;
import com.google.gson.Gson;

import com.util.ImageUtils;
import com.util.ScreenRecordUtil;
import com.util.UpdateManager;

import callback.JsCallback;

import ui.dialog.DialogCallback;
import ui.dialog.DialogUtils;

import sdk.channel.ChannelSdk;

import app.runtime.AppContextHolder;
import app.runtime.ChannelUtils;
import app.runtime.DeviceInfo;
import app.runtime.EnvironmentCheck;
import app.runtime.FileUtils;
import app.runtime.GameConfig;
import runtime.GameRestarter;
import app.runtime.GameUpdater;
import app.runtime.HttpPoster;
import app.runtime.IntentParser;
import app.runtime.Localizer;
import app.runtime.NativeBridge;
import app.runtime.NetworkMonitor;
import app.runtime.OrientationWatcher;
import app.runtime.SystemResources;
import app.runtime.UiThreadHelper;
import app.runtime.UserPolicy;
import app.runtime.UserPrefs;

import json.JsonUtil;

import adconfig.AdConfigLoader;
import adplatform.AdPlatformStore;

import res.StringRes;

import platform.BuildConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends MainBaseGM88 {

	/**
	 * Created on the first updateVersion message and kept for the life of the activity.
	 */
	private NetworkMonitor networkMonitor;
	/**
	 * Set to true in initGame right after SDKWrapper is initialised. Until then, lifecycle
	 * callbacks skip SDKWrapper and onResume keeps trying to start the game.
	 */
	private boolean sdkReady;
	/**
	 * Time of the last onPause after the SDK became ready. It stays 0 until the first pause, so
	 * onResume only compares against it after a real pause.
	 */
	private long pauseTime;

	/**
	 * Time of the last back press that showed the exit toast, and 0 before any such press. A
	 * second press less than 600 ms later exits the app.
	 */
	private long lastBackPressTime;

	/** Re-reads the notch padding after the screen rotates. */
	private OrientationWatcher notchMonitor;
	/** The running notch poll; a new rotation or destroy cancels it. */
	private Timer notchTimer;

	private final String tag = "MainActivity";

	/**
	 * A choice of 1 picks the success string; any other value, including the 0 passed on the
	 * failure path, picks the error string. The toast uses the application context, so dialog
	 * callbacks can call this without an activity.
	 */
	private static void showSaveResult(int choice) {
		String str = Localizer.getStringById(choice == 1 ? StringRes.save_succ : StringRes.save_error);
		Toast.makeText(AppContextHolder.appContext, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Channel builds hand the exit to BuildConfig and do not record the play time. Otherwise the
	 * current time is stored as the lastUserPlayTime string before finish(), and System.exit(0)
	 * then ends the process.
	 */
	private void exitApp() {
		if (ChannelUtils.isChannelBuild()) {
			BuildConfig.getInstance().exit();
			return;
		}
		UserPrefs.putString("lastUserPlayTime", "" + System.currentTimeMillis());
		finish();
		System.exit(0);
	}

	/**
	 * Builds the JSON reply to getAppInfo: channel and keys at the top level, an ext map with
	 * version, environment and settings data, then notch and RAM data. With includeDeviceIds
	 * false, which is the script's getAppInfo type 1, the identifier fields are left out of both
	 * ext and deviceinfo. As side effects, it applies the stored keep-screen-on setting and starts
	 * notch polling.
	 */
	private void sendAppInfo(boolean includeDeviceIds) {
		Map<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("channel", ChannelUtils.getChannel(MainBaseCore.activity));

		infoMap.put("javaKey", "YOUR_JAVA_KEY");
		infoMap.put("kt_x_bu_ff_key", "8");

		Map<String, Object> ext = new HashMap<String, Object>();
		// Defaults to true when nothing is stored. The same value is both reported to the script
		// and applied to the content view at the end of this map.
		boolean keepScreenOn = UserPrefs.getBoolean("keepScreenOn", true);
		ext.put("keepScreenOn", keepScreenOn);
		ext.put("versionCode", ChannelUtils.getVersionCode(MainBaseCore.activity));
		ext.put("versionName", ChannelUtils.getVersionName(MainBaseCore.activity));
		// channel_cn is always reported as 1 here.
		int isOpenCards = 1;
		{
			ext.put("channel_cn", isOpenCards);
			ext.put("channel", ChannelUtils.getChannel(MainBaseCore.activity));
		}


		Map<String, Object> deviceInfo = DeviceInfo.collectDeviceInfo(MainBaseCore.activity, true);

		// The map returned by collectDeviceInfo is changed in place, so the IDs also appear inside
		// the nested deviceinfo object.
		if (includeDeviceIds) {
			ext.put("uniqueid", MainBaseGM88.getFallbackId());
			ext.put("gm88_deviceid", MainBaseGM88.getGameDeviceId());
			deviceInfo.put("IDFA", MainBaseGM88.getPrimaryId());
			deviceInfo.put("uniqueid", MainBaseGM88.getFallbackId());
		}
		ext.put("deviceinfo", deviceInfo);
		ext.put("isDebug", GameConfig.debugMode);
		ext.put("netWorkType", NativeBridge.getNetworkType());
		ext.put("isSimulator", EnvironmentCheck.checkEnvironment(MainBaseCore.activity));
		ext.put("hegui", 2);
		{
			// The channel SDK state is only reported on channel builds. channel_update_state is
			// added only when it is non-null.
			if (ChannelUtils.isChannelBuild()) {
				ext.put("channel_sdk_state", BuildConfig.getInstance().sdkState);
				if (BuildConfig.getInstance().updateState != null)
					ext.put("channel_update_state", BuildConfig.getInstance().updateState);

			}
		}

		infoMap.put("ext", ext);
		setKeepScreen(keepScreenOn);

		infoMap.put("useNativeNotch", true);
		// Notch fields are sent only once safe insets exist. startNotchPolling returns early after
		// its first call, so repeated getAppInfo requests never add more watchers.
		if (DeviceInfo.safeInsets != null) {
			infoMap.put("screenSize", DeviceInfo.getScreenSize(MainBaseCore.activity));
			infoMap.put("notchPadding", DeviceInfo.safeInsets);
			infoMap.put("notchs", DeviceInfo.cutouts);
			startNotchPolling();
		}
				
				
		infoMap.put("benchmarkLevel", DeviceInfo.getRamLevel(MainBaseCore.activity));

		// The whole map is serialised with Gson and sent back to the script as getAppInfoBack.
		sendToScript("getAppInfoBack", new Gson().toJson(infoMap));
	}

	/**
	 * One OrientationWatcher serves the whole activity. Each rotation cancels any poll still
	 * running and starts a new one, so only the latest rotation can send updateAppInfoBack.
	 */
	private void startNotchPolling() {
		if (notchMonitor != null) return;
		notchMonitor = new OrientationWatcher(this);
		notchMonitor.setCallback(new OrientationWatcher.RotationListener() {
			@Override
			public void onRotationChanged(int rotation) {
				// Without insets from the first read there is nothing to track, so the rotation is
				// ignored.
				if (DeviceInfo.safeInsets == null) return;
				if (notchTimer != null) notchTimer.cancel();
				// The task keeps its own final reference, so it cancels its own timer even after a
				// later rotation has replaced notchTimer.
				final Timer timer = notchTimer = new Timer();
				// Polls every 100 ms until the padding for the new rotation is known, for 2 s at most:
				// on a side with no notch, or upright, it never shows
				timer.schedule(
					new TimerTask() {
						// Counts runs of this task only; each rotation makes a new task, so the
						// count restarts at 0.
						private int polls;

						@Override
						public void run() {
							try {
								// Re-reads the cutout so DeviceInfo.safeInsets reflects the new
								// rotation. Any exception is logged and ends this poll.
								DeviceInfo.readDisplayCutout(MainBaseCore.activity);
							} catch (Exception e) {
								NativeBridge.logToNative("setNotichPadding--error:" + e.toString());
								timer.cancel();
								return;
							}
							// Rotation 1 waits for safeInsets[0] and rotation 3 waits for
							// safeInsets[1]. Any other rotation value never matches, so it simply
							// runs until the poll limit.
							if ((rotation == 1 && DeviceInfo.safeInsets[0] > 0) || (rotation == 3 && DeviceInfo.safeInsets[1] > 0)) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("screenSize", DeviceInfo.getScreenSize(MainBaseCore.activity));
								map.put("notchPadding", DeviceInfo.safeInsets);
								map.put("notchs", DeviceInfo.cutouts);
								String json = new Gson().toJson(map);
								sendToScript("updateAppInfoBack", json);
								timer.cancel();
							} else if (++polls == 20) {
								timer.cancel();
							}
						}
					},
					100, 100
				);
			}
		});
		notchMonitor.startWatch();
	}

	private void onPreInit() {
	}

	/**
	 * The order matters. sdkReady turns true before the rest of the setup, so lifecycle events
	 * arriving meanwhile already reach SDKWrapper. Handlers are registered before the splash is
	 * shown. An exception inside the try is only logged, and sdkReady stays true.
	 */
	private void initGame() {
		SDKWrapper.shared().init(this);
		sdkReady = true;
		NativeBridge.init(this, null);
		AppContextHolder.bind(this);
		GameUpdater.initInstance(this);

		try {
			onPreInit();
			// Runs before the handlers are registered, so the cutout step has already run by the
			// time the script can ask for getAppInfo.
			DeviceInfo.applyDisplayCutout(this);

			registerCoreHandlers();
			registerShareAndLoginHandlers();

			// The message handler starts only after the policy has been accepted.
			if (UserPolicy.isPolicyAccepted()) {
				initMessageHandler();
			}
			// Without a network connection, the error toast is shown for 5000 ms, but start-up
			// still continues.
			if (!NativeBridge.isNetworkConnected())
				NativeBridge.showToastSafe(Localizer.getStringById(StringRes.net_error), 5000);
			showSplash();

			// The stored launch parameters are reported again from onResume after a pause longer
			// than 4 s.
			IntentParser.storeLaunchParams(this);
		} catch (Exception e) {
			Log.d("MainActivity", "=================debug 查问题");
		}
	}

	/**
	 * Applied to the content view through the shared activity reference, so this works from any
	 * handler.
	 */
	private void setKeepScreen(boolean keepOn) {
		MainBaseCore.activity.findViewById(android.R.id.content).setKeepScreenOn(keepOn);
	}

	/**
	 * The double-press check comes first in both modes. fromScript true means the script has
	 * answered the back press, so native code shows the exit toast and starts the 600 ms window.
	 * false, which comes from onKeyDown when backPressedType is 1, only forwards the press to the
	 * script. Example: a key press goes to the script, the script sends onBackPressed, and a key
	 * press within 600 ms of that reply exits.
	 */
	private void handleBackPress(boolean fromScript) {
		if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime < 600) {
			exitApp();
			return;
		}

		if (fromScript) {
			lastBackPressTime = System.currentTimeMillis();
			NativeBridge.showToastSafe(Localizer.getStringById(StringRes.exit_game), 0);

		} else {
			NativeBridge.sendToJsWithValue("onBackPressed", "");
		}
	}

	@Override
	protected void initMessageHandler() {
		super.initMessageHandler();
	}

	@Override
	protected void registerCoreHandlers() {
		// Base handlers are registered first, then getAppInfo is added on top.
		super.registerCoreHandlers();
		registerHandler(
			"getAppInfo",
			new JsCallback() {
				@Override
				public void invoke(String info) {
					// An empty string skips parsing. A getAppInfo value of 1 replies at once
					// without device IDs and without the interstitial.
					if (!info.equals("")) {
						Map<String, Object> map = new Gson().fromJson(info, Map.class);
						int infoType = JsonUtil.getInt(map, "getAppInfo", 0);
						if (infoType == 1) {
							sendAppInfo(false);

							return;
						}
					}
					// If the interstitial is shown, the reply with IDs is left to the runnable
					// passed in, and this handler returns.
					final boolean shown = ChannelSdk.tryShowInterstitial(
						new Runnable() {
							@Override
							public void run() {
								sendAppInfo(true);
							}
						},
						MainBaseCore.activity,
						1925832704
					);
					if (shown) {
						return;
					}
					// When the policy is accepted but no channel is set, the reply is delayed by
					// 3000 ms if uiAllowed is set, or 200 ms if not. Every other case replies
					// right away with IDs.
					if (UserPolicy.isPolicyAccepted()) {
						if (GameConfig.channel == null || GameConfig.channel.equals("")) {
							int delay = UiThreadHelper.uiAllowed ? 3000 : 200;
							UiThreadHelper.runOnUiIfAllowed(
								new Runnable() {
									@Override
									public void run() {
										sendAppInfo(true);
									}
								},
								MainBaseCore.activity,
								delay
							);
							return;
						}
					}
					sendAppInfo(true);
				}
			}
		);
	}

	@Override
	protected void registerShareAndLoginHandlers() {
		// Registers the remaining script messages; the string names are the contract with the
		// script side. Gson reads JSON numbers into an untyped Map as Double, which is why numeric
		// values below are cast to Double and then converted with intValue.
		super.registerShareAndLoginHandlers();

		registerHandler(
			"onBackPressed",
			new JsCallback() {
				public void invoke(String info) {
					Log.d("MainActivity", "====" + info);
					handleBackPress(true);
				}
			}
		);
		registerHandler(
			"updateVersion",
			new JsCallback() {
				public void invoke(String info) {
					// The whole parsed map is also stored in GameConfig.extras. Most optional keys
					// below are checked with containsKey before their value is cast.
					Map<String, Object> set = new Gson().fromJson(info, Map.class);
					UpdateManager.init(MainBaseCore.activity).parseUpdateInfo(info);
					GameConfig.extras = set;
					// String.valueOf turns a missing key into the text "null".
					String adLaunch = String.valueOf(set.get("wx_ad_close_splashad"));
					String adBack = UserPrefs.getString("closeSplashAD");
					boolean splashAdClosed = adBack.equals("true");

					if (adLaunch == "null" || adLaunch.equals("")) {
						if (splashAdClosed) {
							UserPrefs.putString("closeSplashAD", "");
						}
					} else {
						if (!splashAdClosed) {
							UserPrefs.putString("closeSplashAD", "true");
						}
					}
					UserPrefs.putString("lastUserPlayTime", "" + System.currentTimeMillis());
					// Either key is enough to reload the ad config, and the whole map is passed to
					// it.
					if (set.containsKey("adtv_replay") || set.containsKey("wx_ad_price")) {
						AdConfigLoader.loadConfig(set);
					}

					if (set.containsKey("tv_autoload")) {
						GameConfig.tvAutoload = ((Double) set.get("tv_autoload")).intValue();
					}

					if (set.containsKey("taptap_open_anti_addiction")) {
						GameConfig.tapTapAntiAddiction = JsonUtil.getBoolean(set, "taptap_open_anti_addiction", true);
					}
					if (set.containsKey("taptap_close_rep")) {
						GameConfig.tapTapCloseRep = JsonUtil.getBoolean(set, "taptap_close_rep", false);
					}

					if (set.containsKey("overtime_load")) {
						GameConfig.overtimeLoad = ((Double) set.get("overtime_load")).intValue();
					}
					if (set.containsKey("open_log")) {
						// Only the value 1 turns logging on; any other number turns it off.
						GameConfig.openLog = ((Double) set.get("open_log")).intValue() == 1;
					}
					if (set.containsKey("sensor_log")) {
						GameConfig.sensorLog = ((Double) set.get("sensor_log")).intValue() == 1;
					}
					if (set.containsKey("backpressed_type")) {
						// A value of 1 makes onKeyDown send back presses to the script through
						// handleBackPress(false).
						GameConfig.backPressedType = ((Double) set.get("backpressed_type")).intValue();
					}
					if (set.containsKey("error_url")) {
						HttpPoster.url = set.get("error_url").toString();
					}

					// shareUrl changes only for a present, non-empty value; otherwise the previous
					// value stays.
					String url = String.valueOf(set.get("shareUrl"));
					if (url != "null" && !url.equals("")) {
						GameConfig.shareUrl = url;
					}

					// Only the exact text "true" sets the flag, and nothing here sets it back to
					// false.
					String qualify = String.valueOf(set.get("tap_open_qualify"));
					if (qualify.equals("true")) {
						GameConfig.tapOpenQualify = true;
					}

					// The key being present is enough to enable WebView debugging; its value is
					// not read.
					if (set.containsKey("support_devtools")) {
						WebView.setWebContentsDebuggingEnabled(true);
					}

					// The login callback runs after every config field is applied, and the network
					// monitor is created only once.
					onLoginCallback(set);
					if (networkMonitor == null) networkMonitor = new NetworkMonitor(MainBaseCore.activity, false);
				}
			}
		);
		registerHandler(
			"downUpdateFile",
			new JsCallback() {
				public void invoke(String info) {
					GameUpdater.initInstance(MainBaseCore.activity).startDownload(info);
				}
			}
		);
		registerHandler(
			"downFile",
			new JsCallback() {
				public void invoke(String info) {
					GameUpdater.initInstance(MainBaseCore.activity).handleUpdateConfig(info);
				}
			}
		);
		// "1" clears the root dir only, "2" the game dir only, and "3" removes old files only. Any
		// other value, including null, clears the game dir and then the root dir.
		registerHandler(
			"deleteEgretUpdateFile",
			new JsCallback() {
				public void invoke(String info) {
					if (info != null) {
						if (info.equals("1")) {
							GameUpdater.clearRootDir();
							return;
						} else if (info.equals("2")) {
							GameUpdater.clearGameDir();
							return;
						} else if (info.equals("3")) {
							GameUpdater.cleanOldFiles();
							return;
						} else {
							GameUpdater.clearGameDir();
						}
					} else {
						GameUpdater.clearGameDir();
					}
					GameUpdater.clearRootDir();
				}
			}
		);
		registerHandler(
			"vibrateShort",
			new JsCallback() {
				public void invoke(String info) {
					NativeBridge.vibrateFeedback(true);
				}
			}
		);
		registerHandler(
			"vibrateLong",
			new JsCallback() {
				public void invoke(String info) {
					NativeBridge.vibrateFeedback(false);
				}
			}
		);
		registerHandler(
			"vibrateByMS",
			new JsCallback() {
				public void invoke(String info) {
					// Integer.parseInt throws NumberFormatException for anything that is not a
					// plain integer.
					NativeBridge.vibrateFor(Integer.parseInt(info));
				}
			}
		);

		registerHandler(
			"openUrl",
			new JsCallback() {
				public void invoke(String info) {
					String url = info;
					if (info.indexOf("http") != 0) {
						url = "file:///android_asset/game/" + info;
					}
					WebDetailActivity.start(MainBaseCore.activity, url);
				}
			}
		);

		registerHandler(
			"savePhoto",
			new JsCallback() {
				public void invoke(String info) {
					int httpIndex = info.indexOf("http://");
					int httpsIndex = info.indexOf("https://");
					if (httpIndex > -1 || httpsIndex > -1) {
						ImageUtils.downloadImageToGallery(
							MainBaseCore.activity,
							info,
							false,
							new DialogCallback() {
								public void run() {
									// Reports "1" only when buttonIndex is 1 and "0" for any other
									// value.
									NativeBridge.sendToJsWithValue("savePhoto", buttonIndex == 1 ? "1" : "0");
								}
							}
						);
					} else {
						ImageUtils.processAndSaveImage(
							MainBaseCore.activity,
							info,
							true,
							new DialogCallback() {
								public void run() {
									NativeBridge.sendToJsWithValue("savePhoto", buttonIndex == 1 ? "1" : "0");
									showSaveResult(buttonIndex);
								}
							},
							false
						);
						// Sent as soon as processAndSaveImage returns, separately from the
						// save-result callback.
						sendToScript("processImgComplete", "");
					}
				}
			}
		);

		registerHandler(
			"savePhotoPng",
			new JsCallback() {
				public void invoke(String info) {
					ImageUtils.processAndSaveImage(
						MainBaseCore.activity,
						info,
						true,
						new DialogCallback() {
							public void run() {
								NativeBridge.sendToJsWithValue("savePhotoPng", buttonIndex == 1 ? "1" : "0");
								showSaveResult(buttonIndex);
							}
						},
						true
					);
					sendToScript("processImgComplete", "");
				}
			}
		);

		registerHandler(
			"savePhotoFromFile",
			new JsCallback() {
				public void invoke(String info) {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(info);
						// PNG is chosen from the file extension, ignoring case; anything else gets
						// the other format.
						boolean isPng = info.toLowerCase().endsWith(".png");
						ImageUtils.saveBitmapToGallery(
							MainBaseCore.activity,
							bitmap,
							isPng,
							new DialogCallback() {
								public void run() {
									sendToScript("savePhotoFromFile", buttonIndex == 1 ? "1" : "0");
									sendToScript("processImgComplete", "");
									showSaveResult(buttonIndex);
								}
							}
						);
					} catch (Exception e) {
						e.printStackTrace();
						sendToScript("savePhotoFromFile", "0");
						showSaveResult(0);
					}
				}
			}
		);

		registerHandler(
			"saveImageFile",
			new JsCallback() {
				public void invoke(String info) {
					ImageUtils.processAndSaveImage(
						MainBaseCore.activity,
						info,
						true,
						new DialogCallback() {
							public void run() {
								NativeBridge.sendToJsWithValue("saveImageFile", buttonIndex == 1 ? "1" : "0");
							}
						},
						true
					);
					sendToScript("processImgComplete", "");
				}
			}
		);

		registerHandler(
			"copyToClip",
			new JsCallback() {
				public void invoke(String info) {
					NativeBridge.copyToClipboard(info);
				}
			}
		);

		registerHandler(
			"downApkFile",
			new JsCallback() {
				public void invoke(String info) {
					UpdateManager.getInstance().downloadFromUrl(info);
				}
			}
		);
		registerHandler(
			"getDeviceInfo",
			new JsCallback() {
				public void invoke(String info) {
					String data = "";
					// "1" returns the available memory as a plain number string; any other value
					// returns the full device info map as JSON.
					if (info.equals("1")) {
						data = "" + SystemResources.getAvailableMemory(MainBaseCore.activity);
					} else {
						Map<String, Object> map = DeviceInfo.collectDeviceInfo(MainBaseCore.activity, true);
						data = new Gson().toJson(map);
					}
					sendToScript("getDeviceInfoBack", data);
				}
			}
		);
		registerHandler(
			"showModal",
			new JsCallback() {
				public void invoke(String info) {
					Map<String, Object> map = new Gson().fromJson(info, Map.class);
					// A missing title or content is shown as the text "null".
					String title = String.valueOf(map.get("title"));
					String content = String.valueOf(map.get("content"));
					DialogUtils.showAlertDialog(MainBaseCore.activity, title, content, null);
				}
			}
		);
		registerHandler(
			"showTips",
			new JsCallback() {
				public void invoke(final String info) {
					Toast.makeText(MainBaseCore.activity, info, Toast.LENGTH_LONG).show();
				}
			}
		);
		registerHandler(
			"exitGame",
			new JsCallback() {
				public void invoke(String info) {
					exitApp();
				}
			}
		);
		registerHandler(
			"exitGameAlert",
			new JsCallback() {
				public void invoke(String info) {
					// Both buttons exit the app; the positive button opens the given url first.
					Map<String, Object> map = new Gson().fromJson(info, Map.class);
					final String url = String.valueOf(map.get("url"));
					String content = String.valueOf(map.get("content"));
					AlertDialog.Builder alert = new AlertDialog.Builder(MainBaseCore.activity);
					alert.setTitle("系统提示");
					alert.setMessage(content);
					alert.setPositiveButton(
						"查看未成年政策",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NativeBridge.openUrl(url);
								exitApp();
							}
						}
					);
					alert.setNegativeButton(
						"退出游戏",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exitApp();
							}
						}
					);
					// setCancelable(false) on the shown dialog blocks dismissing it with back or
					// an outside touch, so the user must pick an exit button.
					alert.show().setCancelable(false);
				}
			}
		);

		registerHandler(
			"keepScreenOn",
			new JsCallback() {
				public void invoke(String info) {
					// Only the exact text "true" enables it. The value is stored, so the next
					// sendAppInfo reports and applies it again.
					boolean enable = info.equals("true");
					UserPrefs.putBoolean("keepScreenOn", enable);
					setKeepScreen(enable);
				}
			}
		);
		registerHandler(
			"changeScreen",
			new JsCallback() {
				public void invoke(String info) {
					Log.d("==========", "changeScreen======================" + info);
					// "0" switches to landscape only if the screen is currently portrait. "1"
					// always requests portrait, and any other value is ignored.
					if (info.equals("0")) {
						if (MainBaseCore.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						);
					} else if (info.equals("1")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		);

		registerHandler(
			"writeLog",
			new JsCallback() {
				public void invoke(String info) {
					try {
						Map<String, Object> set = new Gson().fromJson(info, Map.class);
						String openid = String.valueOf(set.get("openid"));
						String msg = String.valueOf(set.get("msg"));
						FileUtils.writeLog(MainBaseCore.activity, info, true);
					} catch (Exception e) {}
				}
			}
		);
		registerHandler(
			"update_adplatform",
			new JsCallback() {
				public void invoke(String info) {
					// The type key is required; without it, the cast of the missing value fails.
					Map<String, Object> map = new Gson().fromJson(info, Map.class);
					int type = ((Double) map.get("type")).intValue();

					// Type 5 stores the map without its type key. It then still falls through to
					// the settings update from "list" below.
					if (type == 5) {
						map.remove("type");
						AdPlatformStore.store(map);
					}

					// initGroup runs for every type. Type 4 with groupids loads the ad config and
					// returns before the settings are replaced.
					initGroup(type);
					if (type == 4 && map.containsKey("groupids")) {
						try {
							AdConfigLoader.loadConfig(map);
						} catch (Exception e) {
							Log.e("error:", "update_adplatform " + e.toString());
						}
						return;
					}
					GameConfig.settings = (Map<String, String>) map.get("list");
				}
			}
		);

		registerHandler(
			"check_update",
			new JsCallback() {
				public void invoke(String info) {
					// The file check runs on a new thread and its result goes back as
					// check_update. ui_name and ui_root are used only when both are present;
					// otherwise both are empty strings.
					Map<String, Object> set = new Gson().fromJson(info, Map.class);
					final String list = String.valueOf(set.get("list"));
					final boolean isCheck = ((Double) set.get("checkNum")).intValue() == 1;

					final String ui_name;
					final String ui_root;
					if (set.containsKey("ui_name") && set.containsKey("ui_root")) {
						ui_name = String.valueOf(set.get("ui_name"));
						ui_root = String.valueOf(set.get("ui_root"));
					} else {
						ui_name = "";
						ui_root = "";
					}

					new Thread(
						new Runnable() {
							public void run() {
								NativeBridge.sendToJsWithValue("check_update", GameUpdater.filterMissingFiles(list, isCheck, ui_name, ui_root));
							}
						}
					).start();
				}
			}
		);

		registerHandler(
			"check_package",
			new JsCallback() {
				public void invoke(String info) {
					// Same flow as check_update, but the result goes back under check_package.
					Map<String, Object> set = new Gson().fromJson(info, Map.class);
					final String list = String.valueOf(set.get("list"));
					final boolean isCheck = ((Double) set.get("checkNum")).intValue() == 1;

					final String ui_name;
					final String ui_root;
					if (set.containsKey("ui_name") && set.containsKey("ui_root")) {
						ui_name = String.valueOf(set.get("ui_name"));
						ui_root = String.valueOf(set.get("ui_root"));
					} else {
						ui_name = "";
						ui_root = "";
					}

					new Thread(
						new Runnable() {
							public void run() {
								NativeBridge.sendToJsWithValue("check_package", GameUpdater.filterMissingFiles(list, isCheck, ui_name, ui_root));
							}
						}
					).start();
				}
			}
		);

		registerHandler(
			"check_list",
			new JsCallback() {
				public void invoke(String info) {
					NativeBridge.sendToJsWithValue("check_list", GameUpdater.listLocalFiles());
				}
			}
		);

		registerHandler(
			"screenRecord",
			new JsCallback() {
				public void invoke(String info) {
					boolean flag = info.equals("true");
					ScreenRecordUtil.getInstance(MainBaseCore.activity).toggleRecording(flag);
				}
			}
		);
		registerHandler(
			"restartGame",
			new JsCallback() {
				public void invoke(String info) {
					// "1" restarts fresh; any other value, or null, does a normal restart.
					if (info != null) {
						if (info.equals("1")) {
							GameRestarter.restartFresh(MainBaseCore.activity);
							return;
						} else {
							GameRestarter.restart(MainBaseCore.activity);
							return;
						}
					}
					GameRestarter.restart(MainBaseCore.activity);
				}
			}
		);

		registerHandler(
			"open_test_activity",
			new JsCallback() {
				public void invoke(String info) {
					// Only calls hideAd; info is not read.
					hideAd();
				}
			}
		);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The channel SDK always gets the result; SDKWrapper gets it only once the game has
		// started.
		BuildConfig.getInstance().onActivityResult(requestCode, resultCode, data);
		if (sdkReady == false) {
			return;
		}
		SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		BuildConfig.getInstance().onAttachedToWindow();
	}

	public void onBackPressed() {
		SDKWrapper.shared().onBackPressed();
		super.onBackPressed();
		BuildConfig.getInstance().onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (sdkReady) SDKWrapper.shared().onConfigurationChanged(newConfig);

		super.onConfigurationChanged(newConfig);
		BuildConfig.getInstance().onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The shared activity reference is set before super.onCreate, so it already points to this
		// activity while the base class creates.
		MainBaseCore.activity = this;
		super.onCreate(savedInstanceState);

		BuildConfig.attach(this).create();
		// Without policy acceptance, the policy screen opens and initGame is skipped; onResume
		// retries it later.
		if (UserPolicy.isPolicyAccepted() == false) {
			startActivity(new Intent(this, PolicyActivity.class));
			return;
		}
		initGame();
	}

	protected void onDestroy() {
		super.onDestroy();
		BuildConfig.getInstance().onDestroy();
		// The notch timer is cancelled on every destroy. SDKWrapper is torn down only for the task
		// root after the game has started.
		if (notchTimer != null) notchTimer.cancel();

		if (isTaskRoot() == false) {
			return;
		}

		if (sdkReady == false) {
			return;
		}
		SDKWrapper.shared().onDestroy();
	}

	/**
	 * Back-key order: channel builds return BuildConfig's answer, a true hasPermission swallows
	 * the key, and backPressedType 1 hands it to the script. Otherwise the double-press rule
	 * applies: a press at 1000 ms shows the toast, a press at 1400 ms (400 < 600) exits, and a
	 * press at 1700 ms would just restart the window.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ChannelUtils.isChannelBuild()) {
				return BuildConfig.getInstance().handleBack();
			}

			if (ChannelSdk.hasPermission(this)) {
				return true;
			} else {
				if (GameConfig.backPressedType == 1) {
					handleBackPress(false);
					return true;
				}

				if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime < 600) {
					exitApp();
					return true;
				}

				lastBackPressTime = System.currentTimeMillis();
				NativeBridge.showToastSafe(Localizer.getStringById(StringRes.exit_game), 0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onLowMemory() {
		if (sdkReady) SDKWrapper.shared().onLowMemory();

		super.onLowMemory();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BuildConfig.getInstance().onNewIntent(intent);

		if (sdkReady == false) {
			return;
		}

		SDKWrapper.shared().onNewIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		BuildConfig.getInstance().onPause();

		if (sdkReady == false) {
			return;
		}
		SDKWrapper.shared().onPause();

		// Recorded only once the SDK is ready, which is why onResume sees it only after a real
		// pause.
		pauseTime = System.currentTimeMillis();

		// Requests garbage collection as the game goes into the background.
		Runtime.getRuntime().gc();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		BuildConfig.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onRestart() {
		super.onRestart();
		BuildConfig.getInstance().onRestart();

		if (sdkReady == false) {
			return;
		}
		SDKWrapper.shared().onRestart();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (sdkReady) SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);

		super.onRestoreInstanceState(savedInstanceState);
		BuildConfig.getInstance().onRestoreInstanceState(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
		BuildConfig.getInstance().onResume();

		// Before start-up, an accepted policy initialises the application and runs initGame 500 ms
		// later through runOnUiIfAllowed; otherwise the policy screen is launched if needed.
		if (sdkReady == false) {
			if (UserPolicy.isPolicyAccepted()) {
				MainApplication.initApplication();

				UiThreadHelper.runOnUiIfAllowed(
					new Runnable() {
						public void run() {
							initGame();
						}
					},
					this,
					500
				);
			} else {
				PolicyActivity.launchIfNeeded();
			}
			return;
		}
		SDKWrapper.shared().onResume();
		Log.d("===", "" + NativeBridge.getScreenRotation(this, false));

		// Example: paused at 10000 ms and resumed at 15000 ms gives 5000 > 4000, so the launch
		// parameters are reported again.
		if (pauseTime > 0) {
			long now = System.currentTimeMillis();
			if (now - pauseTime > 4000) {
				IntentParser.reportLaunchParams(this);
			}
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		if (sdkReady) SDKWrapper.shared().onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
		BuildConfig.getInstance().onSaveInstanceState(outState);
	}

	protected void onStart() {
		// SDKWrapper is told first, only once ready; the base class and channel then follow.
		if (sdkReady) SDKWrapper.shared().onStart();

		super.onStart();
		BuildConfig.getInstance().onStart();
	}

	protected void onStop() {
		super.onStop();
		BuildConfig.getInstance().onStop();

		if (sdkReady == false) {
			return;
		}
		SDKWrapper.shared().onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		BuildConfig.getInstance().onWindowFocusChanged(hasFocus);
	}
}
