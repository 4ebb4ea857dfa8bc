package com.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, read from the Activity that records it.
 */
public class ScreenInfo {
	public static int width;
	public static int height;
	public static int densityDpi;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
	}
}
