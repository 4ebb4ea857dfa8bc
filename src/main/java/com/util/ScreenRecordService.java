/*
 * A client binds, takes the service from LocalBinder, and calls start with the screen-capture
 * answer. start moves the service to the foreground, sets up a MediaRecorder and aims a virtual
 * display of the projection at the recorder's surface. stop releases the recorder, display and
 * projection, then ends the service. The four fields hold one recording's state between the two
 * calls. Size and density come from ScreenInfo, so ScreenInfo.init must have run first.
 */
package com.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen through a MediaProjection, with the microphone, to an mp4 in the app's
 * Movies dir. It runs in the foreground while recording.
 */
public class ScreenRecordService extends Service {

	public class LocalBinder extends Binder {
		public ScreenRecordService getService() {
			return ScreenRecordService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private MediaProjection projection;
	private VirtualDisplay display;
	private MediaRecorder recorder;
	private File output;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	void start(int resultCode, Intent data) throws IOException {
		// Foreground comes first because getMediaProjection needs the service already in the
		// foreground with the media-projection type.
		runInForeground();
		// Width and height are rounded down to even values for the encoder, e.g. 1081 / 2 * 2 =
		// 1080.
		int width = ScreenInfo.width / 2 * 2;
		int height = ScreenInfo.height / 2 * 2;
		File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		// The millisecond timestamp gives each recording its own file name; the internal files dir
		// is used when external storage is unavailable.
		output = new File(dir != null ? dir : getFilesDir(), "record_" + System.currentTimeMillis() + ".mp4");
		// MediaRecorder setters must run in this order: sources, then output format, then file,
		// size and encoders, with prepare last.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(output.getAbsolutePath());
		recorder.setVideoSize(width, height);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// The bit rate is three bits per pixel per second, e.g. 1080 x 2340 gives 7,581,600 bps.
		recorder.setVideoEncodingBitRate(width * height * 3);
		recorder.setVideoFrameRate(30);
		recorder.prepare();
		projection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
		// An empty callback is registered because newer Android versions refuse
		// createVirtualDisplay until a callback is registered.
		projection.registerCallback(new MediaProjection.Callback() {
		}, new Handler(Looper.getMainLooper()));
		// The mirrored screen renders into the recorder's input surface, which exists only after
		// prepare.
		display = projection.createVirtualDisplay("ScreenRecord", width, height, ScreenInfo.densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
		recorder.start();
	}

	/** Ends the recording; returns the mp4's path, or null when nothing was recorded. */
	String stop() {
		String path = null;
		if (recorder != null) {
			// recorder.stop throws when no valid data was captured, e.g. when stopped at once; the
			// partial file is then deleted and null is returned.
			try {
				recorder.stop();
				path = output.getAbsolutePath();
			} catch (RuntimeException e) {
				output.delete();
			}
			recorder.release();
			// Nulling each field makes a repeated stop skip the teardown.
			recorder = null;
		}
		if (display != null) {
			display.release();
			display = null;
		}
		if (projection != null) {
			projection.stop();
			projection = null;
		}
		stopForeground(true);
		stopSelf();
		return path;
	}

	private void runInForeground() {
		// A bound-only service cannot run in the foreground, so it starts itself first.
		startService(new Intent(this, ScreenRecordService.class));
		Notification.Builder builder;
		// Notification channels exist from API 26 onward, so older versions build the notification
		// without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel("screen_record", "录屏", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "screen_record");
		} else {
			builder = new Notification.Builder(this);
		}
		Notification notification = builder.setSmallIcon(android.R.drawable.presence_video_online)
				.setContentTitle("正在录屏").build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
		} else {
			startForeground(1, notification);
		}
	}
}
