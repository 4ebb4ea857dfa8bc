/*
 * Provides a fullscreen, title-less activity that stores itself in the static instance field and
 * can be closed from anywhere through finishInstance. Back presses go to GameSdk.onActivityPause
 * instead of finishing the activity, and permission results are forwarded to GameSdk. The resumed
 * flag follows whether the activity is in the foreground. The activity finishes itself when it is
 * resumed a second time.
 */
package com.ixrevo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.core.GameSdk;

public class TranslucentActivity extends Activity {
	/**
	 * Set in onCreate and cleared only by finishInstance.
	 */
	public static TranslucentActivity instance;
	private static boolean firstResume = true;
	public boolean resumed;
	/**
	 * Per instance and false on the first onResume, so only later resumes can close the activity.
	 */
	private boolean resumedOnce = false;

	public static void finishInstance() {
		if (instance != null) {
			instance.finish();
			// Cleared so that a second call does nothing.
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TranslucentActivity", "weibo\u56de\u8c03##" + requestCode + "--" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this activity.
		GameSdk.onActivityPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		instance = this;
		Log.d("TranslucentActivity", "onCreate-----");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// super is not called; GameSdk receives the results in its place.
		GameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		// close this activity when it comes back to the foreground a second time
		if(resumedOnce && firstResume)
		{
			// finishInstance finishes whatever instance holds, which is this activity once its
			// onCreate has run.
			finishInstance();
		}
		resumedOnce = true;
		super.onResume();
		resumed = true;
	}

}
