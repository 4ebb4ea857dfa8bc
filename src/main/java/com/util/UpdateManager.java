/*
 * Runs an in-app APK self-update. parseUpdateInfo reads a JSON update description and compares its
 * version codes with the installed versionCode. It then forces a download, starts a quiet
 * background one, or hands control to GameUpdater. Downloads run on plain threads: they reuse a
 * cached file whose MD5 matches, otherwise fetch from the primary URL, retry once from
 * "apkurl_bak", and post numbered messages. sendMessage delivers those messages to a main-looper
 * handler, which drives dialogs and install prompts or forwards the state to script as
 * "updateLoading" strings. One shared instance holds the parsed info, the updating flag and the
 * progress dialog, and getInstance returns null until init has run.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import app.runtime.EventNames;
import app.runtime.FileDigest;
import app.runtime.GameConfig;
import app.runtime.GameUpdater;
import app.runtime.UserPrefs;
import app.runtime.NativeBridge;
import json.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateManager {
	private static String TAG = "UpdateManager";

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	private Activity activity;

	/**
	 * Parsed by Gson as a raw Map, so JSON numbers such as code, min_code, weight and failCode
	 * arrive as Double and are cast before use; null until parseUpdateInfo succeeds.
	 */
	private Map updateInfo;

	/**
	 * Set only when the installed versionCode is below min_code.
	 */
	public boolean forceUpdate = false;
	private Handler handler;

	private static volatile UpdateManager instance;

	private ProgressDialog progressDialog;

	public ScreenRecordPermissions permissionDialog;
	/**
	 * Blocks parseUpdateInfo from starting a second update while one is in flight; failure paths
	 * clear it so a later parse can try again.
	 */
	public boolean updating = false;
	/**
	 * When 1, message 99 still reports to script but skips its toast.
	 */
	public static int mode = 0;
	
	/**
	 * When true, most update messages are sent to script as "updateLoading" events instead of
	 * touching GameUpdater's native dialog.
	 */
	public static boolean loadingReportEnabled = false;

	/**
	 * Created once and bound to the main looper, so messages posted from download threads run
	 * their dialog and toast work on the UI thread.
	 */
	private void initHandler() {
		if (handler != null) {
			return;
		}
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {

				String str = "";
				// Message 101 carries a Map; every other message carries a String, and a failed
				// cast leaves str empty.
				if (msg.what != 101) {
					try {
						str = (String) msg.obj;
					} catch (Exception e) {
					}
				}

				try {

					// Under loadingReportEnabled, a case prefixes its payload with a stage tag,
					// e.g. message 15 with "abc" becomes "2_abc"; a bad integer in cases 2, 14, 24
					// or 96 throws NumberFormatException, which the outer catch logs.
					switch (msg.what) {
					case 13:
						{
							if (loadingReportEnabled) {
								NativeBridge.sendToScript("updateLoading", "0");
								return;
							}
							GameUpdater.getInstance().showUpdateDialog();
						}
						break;
					case 0:
						NativeBridge.showAlert("系统提示", str);
						break;
					case 20:
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "4_"+str);
							return;
						}
						GameUpdater.getInstance().dismissDialog();
						// checkFailCode may start a forced update; when it does, the failure toast
						// is suppressed.
						if (getInstance().checkFailCode()) {
							return;
						}
						Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
						break;
					case 5:
						NativeBridge.showExitDialog("温馨提示", str);
						break;
					case 1:
						getInstance().showProgress();
						break;
					case 2:
						getInstance().setProgress(Integer.parseInt(str));
						break;
					case 3:
						getInstance().setProgressMessage(str);
						break;
					case 6:
						{
							if (loadingReportEnabled) {
								return;
							}
							// Starts GameUpdater's asynchronous version check; parseUpdateInfo
							// posts this once no blocking update is needed.
							GameUpdater.initInstance(NativeBridge.activity).checkVersionAsync();
						}
						break;
					case 16: {
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "3");
							return;
						}
						GameUpdater.getInstance().dismissDialog();
					}
					break;
					case 15: {
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "2_"+str);
							return;
						}
						GameUpdater.getInstance().showUpdateMessage(str);
					}
					break;
					case 14: {
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "1_"+str);
							return;
						}
						GameUpdater.getInstance().setProgress(Integer.parseInt(str));
					}
					break;
					case 21: {
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "5_"+str);
							return;
						}
					}
					break;
					case 101: {
						// Raised by the download threads. The Map holds the APK path and, on the
						// forced path's cached-file branch, stopClose, which makes the prompt
						// non-cancelable.
						final String apkPath = JsonUtil.getString((Map) msg.obj, "apkpath");
						boolean stopClose = JsonUtil.getBoolean((Map) msg.obj, "stopClose", false);
						final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("系统为你下载了最新版本，是否安装？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										getInstance().installFromPath(apkPath);
									}
								}).show();
						if (stopClose) {
							dialog.setCancelable(false);
						}
					}
					break;
					case 102: {
						dismissProgress();
						// Terminal failure of the forced download: a non-cancelable dialog whose
						// only button exits the app.
						new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(
								"更新失败，请手动下载最新版本").setPositiveButton("退出游戏",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												NativeBridge.exitApp();
											}
										}).show().setCancelable(false);
					}
					break;
					case 24: {
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "6_"+str);
							return;
						}
						// Example: "37" sets the bar to 370.
						GameUpdater.getInstance().setProgress(Integer.parseInt(str) * 10);    // percent on the per-mille bar
					}
					break;
					case 96: {
						if (loadingReportEnabled) {
							NativeBridge.sendToScript("updateLoading", "96_"+str);
							return;
						}
						GameUpdater.getInstance().setProgress(Integer.parseInt(str) * 10);    // percent on the per-mille bar
					}
					break;
					case 97: {
						// Messages 97 and 98 always go to script, whatever loadingReportEnabled
						// is.
						NativeBridge.sendToScript("updateLoading", "97_"+str);
					}
					break;
					case 98: {
						NativeBridge.sendToScript("updateLoading", "98_"+str);
					}
					break;
					case 99: {
						// Always reports "7_" without the text; the text is used only for the
						// toast.
						NativeBridge.sendToScript("updateLoading", "7_");
						if (mode == 1) {
							return;
						}
						Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
					}
					break;
					
					default:
						break;
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}

			}
		};
	}

	/**
	 * Prefers the app-specific external "Download" directory, falls back to filesDir/Download, and
	 * returns "" on an exception, in which case callers' savePath is just "/".
	 */
	private String getDownloadDir() {
		String parent;
		File dir;
		try {
			// 优先使用应用专属外部存储目录，不可用时退回内部存储
			dir = activity.getExternalFilesDir("Download");
			if (dir == null) {
				parent = activity.getFilesDir() + "/Download";
			} else {
				parent = dir.toString();
			}

		} catch (Exception e) {
			parent = "";
		}

		return parent;
	}

	public static UpdateManager getInstance() {
		return instance;
	}

	/**
	 * Double-checked locking on the volatile field creates one instance. Later calls only swap in
	 * the new activity, so dialogs and package lookups use the latest one while the existing
	 * handler is kept.
	 */
	public static UpdateManager init(Activity activity) {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager(activity);
				}
			}
		} else {
			instance.activity = activity;
		}
		return instance;
	}

	/**
	 * Used by the forced and prompt paths: ignoreCheck true makes startInstall exit the app after
	 * launching the installer.
	 */
	private void installApk(File file) {
		startInstall(file, true);
	}

	private void startInstall(File file, boolean ignoreCheck) {
		try {
			// On API 26 and up without install permission, the permission flow runs instead, and
			// onGranted re-enters startInstall. The dialog and its callback are built only once,
			// so a later grant retries with the file and flag from the call that built it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !com.lanvelor.fnsdk.core.util.common.permission.core.InstallPermission.canRequestInstalls(activity.getPackageManager())) {
				if (permissionDialog == null) {

					permissionDialog = new ScreenRecordPermissions(activity, new ScreenRecordPermissions.PermissionCallback() {
						@Override
						public void onGranted(int code) {
							startInstall(file, ignoreCheck);
						}
					});
				}
				permissionDialog.checkInstallPermission(2);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The authority must match a FileProvider declared as packageName +
				// ".fileprovider". The content URI plus the read grant lets the system installer
				// open a file in app storage.
				Uri data = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
						file);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(data, "application/vnd.android.package-archive");
				activity.startActivity(intent);
				if (ignoreCheck) {
					// Exits the app 4000 ms after handing off to the installer; downloadFromUrl
					// passes false, so the app stays open.
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							NativeBridge.exitApp();
						}
					}, 4000);
				}
			}
		} catch (Exception e1) {
			Log.d("", e1.toString() + "===================");
			NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent, "installAPK-fail:" + e1.toString());
		}
	}

	/**
	 * A path that no longer exists is ignored silently.
	 */
	private void installFromPath(String apkpath) {
		File file = new File(apkpath);
		if (!file.exists()) {
			return;
		}
		installApk(file);
	}

	/**
	 * Safe to call before parseUpdateInfo: it creates the instance from NativeBridge.activity and
	 * the handler if needed. The message is then handled later on the main thread.
	 */
	public static void sendMessage(Message msg) {
		if (getInstance() == null) init(NativeBridge.activity);
		if (getInstance().handler == null) {
			getInstance().initHandler();
		}
		instance.handler.sendMessage(msg);
	}

	// 后台下载apk，完成后提示安装
	public void downloadInBackground() {
		// Non-blocking path with no progress dialog. A match or a successful download raises the
		// cancelable install prompt (101), while failure only clears updating and never shows the
		// exit dialog.
		new Thread(new Runnable() {
			// 参数是下载的网址

			private void downloadApk(String changeUrl) {
				File apk = null;
				boolean success = true;
				String apkName = (String) updateInfo.get("apkname");
				String apkUrl = (String) updateInfo.get("apkurl") + apkName;

				String md5 = (String) updateInfo.get("apkmd5");
				String savePath = getDownloadDir() + "/";
				String destFilePath = savePath + apkName;
				// The cached-file check runs only when "apkmd5" is present and non-empty; without
				// it, every call downloads again and skips verification.
				if (md5 != null && !md5.equals("")) {
					// 如果本地已有校验一致的文件,直接跳转安装
					File saveFile = new File(destFilePath);
					String downMd5 = FileDigest.computeMd5(saveFile, 16);
					if (md5.equals(downMd5)) {
						Map messageMap = new HashMap();
						messageMap.put("apkpath", saveFile.toString());
						NativeBridge.postMessageMap(101, messageMap);
						return;
					}
				}

				// Only the first call has an empty changeUrl, so at most one retry from the backup
				// URL can happen.
				boolean isOriginUrl = changeUrl.equals("");
				if (!isOriginUrl) {
					apkUrl = changeUrl + apkName;
				}
				apk = NativeBridge.downloadFile(apkUrl, savePath, apkName, true);

				if (apk == null) {
					NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent,
							"backgroundDownLoad-fail:apk=null,url=" + apkUrl);
					success = false;
				} else {
					if (md5 != null && !md5.equals("")) {
						String downMd5 = FileDigest.computeMd5(apk, 16);
						if (!md5.equals(downMd5)) {
							NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent,
									"md5-wrong:apkmd5=" + md5 + ",downapk=" + downMd5 + ",url=" + apkUrl);
							success = false;
						}
					}
				}

				if (!success) {
					String bakUrl = (String) updateInfo.get("apkurl_bak");
					// After the backup attempt returns, this call still falls through and clears
					// updating.
					if (isOriginUrl && bakUrl != null) {
						downloadApk(bakUrl);
					}
					
					updating = false;
					return;
				}
				Map messageMap = new HashMap();
				messageMap.put("apkpath", apk.toString());
				NativeBridge.postMessageMap(101, messageMap);
			}

			public void run() {
				downloadApk("");
			}
		}).start();
	}

	/**
	 * Returns the live map, which is null before a successful parse.
	 */
	public Map getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * Nulling the field turns setProgress and setProgressMessage into no-ops until showProgress
	 * runs again.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Returns quietly when offline, on empty input, on a missing "code", or while an update is
	 * running. initHandler runs before those checks, so the handler exists even when no update
	 * follows.
	 */
	public void parseUpdateInfo(String updateinfo) {

		if (!NativeBridge.isNetworkConnected()) {
			return;
		}

		initHandler();

		Gson gson;
		try {
			if (updateinfo.equals("")) {
				return;
			} else {
				gson = new Gson();
				updateInfo = gson.fromJson(updateinfo, Map.class);
				if (!updateInfo.containsKey("code")) {
					return;
				}
				
				if (updating) {
					return;
				}
			}

			// A missing min_code or weight makes the unboxing throw; the catch below then ends the
			// method without posting message 6.
			double maxCode = (Double) updateInfo.get("code");
			int remoteCode = (int) maxCode;
			double minCode = (Double) updateInfo.get("min_code");
			int remoteMinCode = (int) minCode;

			boolean canUserUpdate = GameConfig.enabled;

			// "kefu", when present, overwrites GameConfig.updateUrl.
			if (updateInfo.containsKey("kefu")) {
				GameConfig.updateUrl = (String) updateInfo.get("kefu");
			}

			PackageManager packageManager = activity.getPackageManager();

			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			double weight = (Double) (updateInfo.get("weight"));

			long lastUserPlayTime = UserPrefs.getLong("lastUserPlayTime");

			int localVersionCode = packInfo.versionCode;

			// Example with min_code 7 and code 9: local 5 forces an update; local 8 offers an
			// optional one if a play time was stored, else just posts 6; local 9 posts 6.
			if (localVersionCode < remoteMinCode) {
				updating = true;
				forceUpdate = true;

				if (NativeBridge.getNetworkType() != 1) {
					// Network type 1 downloads at once; any other type first asks with the
					// download size from "weight".
					NativeBridge.postMessage(5, "游戏有重要更新，请下载最新版本（将消耗" + weight + "M流量），确定吗？");
				} else {// wifi下直接下载
					downloadAndInstall();
				}
			} else {
				if (localVersionCode < remoteCode && lastUserPlayTime != 0) {
					//判断是否第一次安装
					updating = true;
					if (NativeBridge.getNetworkType() != 1) {
						// 流量提示
						String msg = "游戏有更新，建议下载最新版本（将消耗" + weight + "M流量），确定吗？";
						NativeBridge.showUpdateDialog("温馨提示", msg);
						// Returns before posting message 6, so GameUpdater's check is not started
						// here.
						return;
					} else {//wifi下直接下载
						// The background download runs alongside the version check started by the
						// message 6 posted next.
						downloadInBackground();
					}
				}
				NativeBridge.postMessage(6, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showProgress() {
		try {
			// A retry from the backup URL shows it again: the open one goes first.
			dismissProgress();
			// Horizontal, non-cancelable and reset to 0; it fills through messages 2 and 3.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("游戏有更新，正在下载文件...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setProgress(0);
		} catch (Exception e) {
			Log.d("", e.toString() + "===================");
		}

	}

	public void setProgressMessage(String str) {
		if (progressDialog != null) {
			progressDialog.setMessage(str);
		}
	}

	public void downloadAndInstall() {
		
		// Blocking path for forced updates. It opens the progress dialog (messages 1 and 3), makes
		// one backup retry on failure and then posts 102, and on success calls installApk, which
		// exits the app shortly after.
		new Thread(new Runnable() {
			// 参数是下载的网址

			private void downloadApk(String changeUrl) {
				try {
					File apk = null;
					boolean success = false;
					String apkName = (String) updateInfo.get("apkname");
					String apkUrl = (String) updateInfo.get("apkurl") + apkName;

					String md5 = (String) updateInfo.get("apkmd5");

					boolean isOriginUrl = changeUrl.equals("");
					if (!isOriginUrl) {
						// The URL is chosen before the cache check, but the cached file is looked
						// up by apkname alone, so a retry still finds a verified file from an
						// earlier run.
						apkUrl = changeUrl + apkName;
					}
					String savePath = getDownloadDir() + "/";
					String destFilePath = savePath + apkName;
					if (md5 != null && !md5.equals("")) {
						// 如果本地已有校验一致的文件,直接跳转安装
						File saveFile = new File(destFilePath);
						String downMd5 = FileDigest.computeMd5(saveFile, 16);
						if (md5.equals(downMd5)) {
							Map messageMap = new HashMap();
							messageMap.put("apkpath", saveFile.toString());
							messageMap.put("stopClose", true);
							NativeBridge.postMessageMap(101, messageMap);
							return;
						}
					}

					NativeBridge.postMessage(1, "");
					NativeBridge.postMessage(3, "开始下载安装包，完成后自动安装");

					apk = NativeBridge.downloadFile(apkUrl, savePath, apkName, true);

					if (apk == null) {
						NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent,
								"downLoadFile-fail:apk=null,url=" + apkUrl);
						success = false;
					} else {
						success = true;
						if (md5 != null && !md5.equals("")) {
							String downMd5 = FileDigest.computeMd5(apk, 16);
							if (!md5.equals(downMd5)) {
								NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent,
										"md5-wrong:apkmd5=" + md5 + ",downapk=" + downMd5 + ",url=" + apkUrl);
								success = false;
							}
						}
					}

					if (!success) {
						String bakUrl = (String) updateInfo.get("apkurl_bak");
						if (isOriginUrl && bakUrl != null) {
							// Return here so only the retry call can post 102, which keeps the
							// exit dialog from appearing twice.
							downloadApk(bakUrl);
							return;
						}
						NativeBridge.postMessage(102, "");
						updating = false;
						return;
					}
					installApk(apk);
				} catch (Exception e) {
					// An unexpected exception clears updating without showing the exit dialog.
					Log.d("===", e.toString());
					updating = false;
				}

			}

			public void run() {
				downloadApk("");
			}
		}).start();
	}

	/**
	 * Downloads an arbitrary APK URL on a new thread. The file name is whatever follows the last
	 * "/", e.g. "x/y/game.apk" gives "game.apk". A URL with no "/" does nothing. Install uses
	 * ignoreCheck false, so the app is not closed, and exceptions are swallowed.
	 */
	public void downloadFromUrl(String apkUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String savePath = getDownloadDir() + "/";
				File apk = null;
				try {
					int index = apkUrl.lastIndexOf("/");
					if (index == -1) {
						return;
					}

					NativeBridge.postMessage(99, "开始下载安装包");
					String apkName = apkUrl.substring(index + 1);
					apk = NativeBridge.downloadFile(apkUrl, savePath, apkName, false);

					if (apk == null) {
						NativeBridge.sendToJsWithValue(EventNames.jsErrorEvent,
								"downLoadFile-fail:apk=null,url=" + apkUrl);
						return;
					}

					UpdateManager.getInstance().startInstall(apk, false);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Returns true only when "failCode" is present and above the installed versionCode, after
	 * starting the same prompt-or-download step as a forced update. It leaves updating and
	 * forceUpdate unchanged, and a null updateInfo throws and yields false.
	 */
	public boolean checkFailCode() {
		
		try {
			if (!updateInfo.containsKey("failCode")) {
				return false;
			}
			double failCodeValue = (Double) updateInfo.get("failCode");
			int failCode = (int) failCodeValue;

			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			double weight = (Double) (updateInfo.get("weight"));

			long lastUserPlayTime = UserPrefs.getLong("lastUserPlayTime");

			int localVersionCode = packInfo.versionCode;

			// 强制更新
			if (localVersionCode < failCode) {

				if (NativeBridge.getNetworkType() != 1) {
					NativeBridge.postMessage(5, "游戏有重要更新，请下载最新版本（将消耗" + weight + "M流量），确定吗？");
				} else {// wifi下直接下载
					downloadAndInstall();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Has no effect when the progress dialog is not showing.
	 */
	public void setProgress(int i) {
		if (progressDialog != null) {
			progressDialog.setProgress(i);
		}
	}
}
