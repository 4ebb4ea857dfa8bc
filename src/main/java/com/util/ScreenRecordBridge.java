package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/**
 * Joins the screen-record service to the Activity: startRecord asks the user for screen capture,
 * onActivityResult starts recording with the answer, and stopRecord ends it and reports the file.
 */
public class ScreenRecordBridge {

	public interface ScreenRecordListener {
		void onStop(String path);

		void onStart();

		void onError(String des);
	}

	private static ScreenRecordService service;
	private static ScreenRecordListener listener;
	private static int captureRequestCode = -1;
	private static String resultPath;

	public static void registerListener(ScreenRecordListener recordListener) {
		listener = recordListener;
	}

	public static void setService(ScreenRecordService recordService) {
		service = recordService;
	}

	/**
	 * Returns false when no service is bound. Otherwise the capture request is sent under
	 * requestCode, and its answer must come to onActivityResult.
	 */
	public static boolean startRecord(Activity activity, int requestCode) {
		if (service == null) {
			return false;
		}
		captureRequestCode = requestCode;
		MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
		return true;
	}

	/** The screen-capture answer, handed on from the Activity's onActivityResult. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != captureRequestCode || service == null) {
			return;
		}
		captureRequestCode = -1;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onError("screen capture refused");
			return;
		}
		try {
			service.start(resultCode, data);
			listener.onStart();
		} catch (Exception e) {
			service.stop();
			listener.onError(e.toString());
		}
	}

	public static void stopRecord(Activity activity) {
		if (service == null) {
			return;
		}
		resultPath = service.stop();
		if (resultPath == null) {
			listener.onError("nothing recorded");
		} else {
			listener.onStop(resultPath);
		}
	}

	public static String getResultPath() {
		return resultPath;
	}
}
