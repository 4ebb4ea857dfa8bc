/*
 * Requests the Android runtime permissions that a game update, a package install and screen
 * recording need, keyed by request code: 1 for storage during an update, 2 for installing
 * packages, and 100 for audio plus storage. Each check method either calls the PermissionCallback
 * at once or starts a system request. The host Activity must forward its
 * onRequestPermissionsResult and onActivityResult calls here so each outcome is routed by the same
 * code. A denial opens a dialog that can send the user to system settings, and
 * pendingSettingsReturn marks that trip so the return re-runs the matching check.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.GameSdk;
import ui.dialog.DialogCallback;
import ui.dialog.DialogUtils;
import app.runtime.GameConfig;
import app.runtime.NativeBridge;

public class ScreenRecordPermissions {

	/**
	 * The update-permission dialog, kept so a later grant or a return from settings can dismiss
	 * it.
	 */
	private AlertDialog permissionDialog;
	/**
	 * Set when this class sends the user to a settings screen; onActivityResult ignores results
	 * while it is false and clears it after handling one.
	 */
	private boolean pendingSettingsReturn;

	public interface PermissionCallback {
		void onGranted(int requestCode);
	}

	/**
	 * Package-private so ScreenRecordUtil can swap in a newer Activity; every request casts it to
	 * Activity, so it must hold one.
	 */
	Context context;
	private PermissionCallback callback;

	public ScreenRecordPermissions(Context context, PermissionCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Opens this app's details page in system settings, reusing the request code so
	 * onActivityResult knows which check to repeat.
	 */
	private void openAppSettings(int requestCode) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		// Started for a result, so the return from settings comes to onActivityResult under requestCode.
		((Activity) context).startActivityForResult(intent, requestCode);
		pendingSettingsReturn = true;
	}

	/**
	 * Explains the storage need before asking: the positive button requests storage under code
	 * 321, and cancelling only shows a toast, with nothing granted.
	 */
	private void showStoragePermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("读写权限");
		builder.setMessage("由于需要保存到相册，存储文件，需要开启读写权限"
				+ "\n否则无法正常使用");

		builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestStoragePermission();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(context, "请允许权限开启", Toast.LENGTH_SHORT).show();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	private static final String[] cameraStoragePermissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	private static final String[] audioStoragePermissions = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	private static final String[] storagePermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	private static final String[] phonePermissions = { Manifest.permission.CALL_PHONE };

	/**
	 * Shown after storage is denied for an update. If the system would still show a rationale, the
	 * user has not blocked further prompts, so the button asks again; otherwise prompts are
	 * blocked, so the button opens app settings and the message says where to go.
	 */
	private void showUpdatePermissionDialog(final int requestCode) {
		String msg = "更新版本需要打开【读取存储文件】权限，请点击允许。\n如果您不同意，将无法更新文件、无法继续游戏";
		final String strBtnyes;
		boolean bShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
				NativeBridge.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		final boolean bRequestDirect;
		if (bShowRationale) {
			strBtnyes = "确定";
			bRequestDirect = true;
		} else {
			strBtnyes = "打开设置";
			bRequestDirect = false;
			msg += "\n请前往设置->应用->权限中打开存储权限";
		}

		permissionDialog = new AlertDialog.Builder(context).setTitle("系统提示").setMessage(msg)
				.setPositiveButton(strBtnyes, null).setCancelable(false)
				.show();

		// The listener is attached after show() rather than through the builder so a click does
		// not close the dialog by itself; in the settings branch it stays up until
		// onActivityResult dismisses it for code 1.
		Button button = permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This branch closes the dialog itself, because the answer returns through
				// onRequestPermissionsResult, which builds a new one on another denial.
				if (bRequestDirect) {
					ActivityCompat.requestPermissions((Activity) context,
							storagePermissions, requestCode);

					permissionDialog.dismiss();
					permissionDialog = null;
				} else {
					openAppSettings(requestCode);// 打开设置
				}
			}
		});
	}

	private void requestStoragePermission() {
		ActivityCompat.requestPermissions((Activity) context, storagePermissions,
				321);
	}

	/**
	 * Example: returning from settings with code 1 closes the update dialog and re-checks storage,
	 * which either grants or asks again; codes 2 and 100 re-run their own checks, and any other
	 * code still clears the flag.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!pendingSettingsReturn) // 确保只有从Settings返回才触发
		{
			return;
		}
		if (requestCode == 1) {
			if (permissionDialog != null) {
				permissionDialog.dismiss();
				permissionDialog = null;
			}
			checkStoragePermission(1);
		} else if (requestCode == 2) {
			checkInstallPermission(requestCode);
		} else if (requestCode == 100) {
			checkAudioAndStorage(requestCode);
		}
		pendingSettingsReturn = false;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Codes 1 and 2 look only at the first result; an empty array, as after an interrupted
		// request, counts as denied.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		switch (requestCode) {
		case 1:
			if (granted) {
				callback.onGranted(requestCode);
				if (permissionDialog != null) {
					permissionDialog.dismiss();
				}
			} else {
				showUpdatePermissionDialog(requestCode);
			}
			break;

		case 2:
			if (granted) {
				// 用户已同意授权
				callback.onGranted(requestCode);
				if (permissionDialog != null) {
					permissionDialog.dismiss();
				}
			} else {
				String msg;
				if (UpdateManager.getInstance().forceUpdate) {
					msg = "安装应用需要打开【允许此来源应用】权限，请去设置中开启权限" + "\n如果您点击取消，将无法继续游戏";
				} else {
					msg = "安装应用需要打开【允许此来源应用】权限，请去设置中开启权限" + "\n如果您点击取消，将安装失败";
				}
				// The extra button text stays null unless an update URL is configured.
				String buttonTwoText = null;
				if (GameConfig.updateUrl != null) {
					buttonTwoText = "联系客服";
				}
				DialogUtils.showChoiceDialog(context, "系统提示", msg, new DialogCallback() {
					@Override
					public void run() {
						// Index 1 opens the unknown-sources screen for this package on API 26 and
						// later, index 3 opens the update URL, and any other choice exits the app
						// only when the update is forced.
						if (buttonIndex == 1) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Uri packageURI = Uri
										.parse("package:" + context.getPackageName());
								Intent intent = new Intent(
										Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
										packageURI);

								context.startActivity(intent);
								pendingSettingsReturn = true;
							}
						} else if (buttonIndex == 3) {
							GameSdk.openUrlInCurrent(GameConfig.updateUrl);
						} else {
							if (UpdateManager.getInstance().forceUpdate) {
								NativeBridge.exitApp();
							}
						}
					}
				}, true, buttonTwoText);
			}
			break;

		case 100:
			// Stays false for an empty result array; otherwise every permission in the request
			// must be granted.
			boolean allGranted = false;
			if (grantResults.length > 0) {
				allGranted = true;
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}
			}
			if (allGranted) {
				callback.onGranted(requestCode);
			} else {
				DialogUtils.showConfirmDialog(context, "系统提示",
						"录屏需要打开声音和存储权限，请去设置中开启权限\n如果您点击取消，将无法使用该功能",
						new DialogCallback() {
							@Override
							public void run() {
								if (buttonIndex == 1) {
									openAppSettings(requestCode);// 打开设置
								}
								// Sent on both choices, whether or not the user heads to settings.
								NativeBridge.sendToScript("stopScreenRecord", "5");
							}
						}, true);
			}

		default:
			break;
		}
	}

	/**
	 * Below API 26 installs count as allowed. On 26 and later, a true canRequestInstalls grants at
	 * once; otherwise, if REQUEST_INSTALL_PACKAGES is not granted, a request starts and its answer
	 * returns under the same code. If that check passes while canRequestInstalls is false, a grant
	 * is still reported.
	 */
	public void checkInstallPermission(final int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (com.lanvelor.fnsdk.core.util.common.permission.core.InstallPermission.canRequestInstalls(context.getPackageManager())) {
				callback.onGranted(requestCode);
				return;
			}

			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) context,
						new String[] { Manifest.permission.REQUEST_INSTALL_PACKAGES },
						requestCode);
				return;
			}
		}

		callback.onGranted(requestCode);
	}

	public void checkAudioAndStorage(final int requestCode) {
		int versionCode = Build.VERSION.SDK_INT;
		int checkAudioPermissionCode = ContextCompat.checkSelfPermission(context,
				Manifest.permission.RECORD_AUDIO);
		int checkWritePermissionCode = ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int checkReadPermissionCode = ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE);

		// Example: on API 29 with GameConfig.enabled set, read and write become 1, which is not
		// PERMISSION_GRANTED (0), so even with audio already granted the method asks for
		// RECORD_AUDIO again.
		boolean bScopedStorage = versionCode >= Build.VERSION_CODES.Q && GameConfig.enabled;
		if (bScopedStorage) {
			// forces the request path below, where only audio is asked for
			checkWritePermissionCode = checkReadPermissionCode = 1;
		}

		if (checkAudioPermissionCode == PackageManager.PERMISSION_GRANTED
				&& checkWritePermissionCode == PackageManager.PERMISSION_GRANTED
				&& checkReadPermissionCode == PackageManager.PERMISSION_GRANTED) {
			callback.onGranted(requestCode);
		} else {
			if (bScopedStorage) {
				String[] list = { Manifest.permission.RECORD_AUDIO };
				ActivityCompat.requestPermissions((Activity) context, list, requestCode);
			} else {
				ActivityCompat.requestPermissions((Activity) context, audioStoragePermissions,
						requestCode);
			}
		}
	}

	public void checkStoragePermission(final int requestCode) {
		int checkWritePermissionCode = ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int checkReadPermissionCode = ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		if (checkWritePermissionCode == PackageManager.PERMISSION_GRANTED
				&& checkReadPermissionCode == PackageManager.PERMISSION_GRANTED) {
			callback.onGranted(requestCode);
		} else {
			// Code 1 goes straight to the system prompt; any other code first shows the
			// explanatory dialog.
			if (requestCode == 1) {
				ActivityCompat.requestPermissions((Activity) context, storagePermissions,
						requestCode);
			} else {
				showStoragePermissionDialog();
			}
		}
	}
}
