/*
 * Drives screen recording from one shared instance. The first start binds ScreenRecordService
 * through the application context; once connected, the service goes to ScreenRecordBridge and the
 * start is retried, now through the audio and storage check, whose grant starts recording and
 * stores the outcome in recording. Stopping clears the flag and asks the bridge to stop, and the
 * bridge's stop callback passes the finished file path on.
 */
package com.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.runtime.NativeBridge;

public class ScreenRecordUtil {
	/**
	 * Equal to the code 100 that ScreenRecordPermissions handles, so permission and settings
	 * results return to its audio and storage branch.
	 */
	public static int REQUEST_CODE = 100;

	private static volatile ScreenRecordUtil instance;
	private Activity activity;
	private final String tag = "ScreenRecordUtil";

	private boolean recording; // 是否录屏
	public ScreenRecordPermissions permissionHelper;
	private boolean serviceBound = false;

	private ScreenRecordBridge.ScreenRecordListener resultCallback = new ScreenRecordBridge.ScreenRecordListener() {
		@Override
		public void onStop(String path) {
			Toast.makeText(activity.getApplicationContext(), path, Toast.LENGTH_LONG).show();
			try {
				recording = false;
				String resultPath = ScreenRecordBridge.getResultPath();
				// A null or empty result path skips onRecordResult.
				if (resultPath != null && !resultPath.equals("")) {
					onRecordResult(resultPath, "");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onError(String des) {
		}
	};

	public ScreenRecordUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The first Activity builds the singleton. Later calls swap in the caller's Activity, so
	 * toasts, binding, permission requests and recording use the latest one.
	 */
	public static ScreenRecordUtil getInstance(Activity activity) {
		if (instance == null) {
			synchronized (ScreenRecordUtil.class) {
				if (instance == null) {
					instance = new ScreenRecordUtil(activity);
				}
			}
		} else {
			instance.activity = activity;
			if (instance.permissionHelper != null) {
				instance.permissionHelper.context = activity;
			}
		}
		return instance;
	}

	private void bindRecordService() {
		ScreenInfo.init(activity);

		//init auth
		permissionHelper = new ScreenRecordPermissions(activity,
				new ScreenRecordPermissions.PermissionCallback() {

					@Override
					public void onGranted(int requestCode) {
						// recording takes the value startRecord returns, so a failed start leaves
						// it false and a later stop is ignored.
						recording = ScreenRecordBridge.startRecord(activity, REQUEST_CODE);
					}
				});

		ServiceConnection mRecordServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				ScreenRecordService.LocalBinder binder = (ScreenRecordService.LocalBinder) service;
				ScreenRecordBridge.setService(binder.getService());
				toggleRecording(true);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d("===", "onServiceDisconnected");
			}
		};

		Intent intent = new Intent(activity, ScreenRecordService.class);
		// Bound from the application, so the connection outlives the Activity that made it.
		activity.getApplicationContext().bindService(intent, mRecordServiceConnection, Context.BIND_AUTO_CREATE);
		ScreenRecordBridge.registerListener(resultCallback); // 监听停止
		// Set as soon as binding is requested, not on connection, so later starts skip binding and
		// go straight to the permission check.
		serviceBound = true;
	}

	public void toggleRecording(boolean startRecord) {
		// Example: a stop arrives after a start that failed, so recording is false and the call
		// only logs.
		if (!startRecord && !recording) {
			NativeBridge.logToNative("js 录屏状态为true，java状态为flase，原因可能是本次录取失败，忽略");
			return;
		}
		// A start request while already recording falls to the stop branch, as any stop request
		// does.
		if (!recording) {
			// 打开录屏权限
			if (!serviceBound) {
				bindRecordService();
			} else {
				permissionHelper.checkAudioAndStorage(REQUEST_CODE);
			}
		} else { // 关闭录屏
			recording = false;
			ScreenRecordBridge.stopRecord(activity);
		}
	}

	public void onRecordResult(String path, String message) {
	}
}
