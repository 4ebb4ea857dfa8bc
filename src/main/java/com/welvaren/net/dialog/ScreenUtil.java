package com.welvaren.net.dialog;

import android.content.Context;

/**
 * Converts dp to pixels with the density of the screen given to init.
 */
class ScreenUtil {
	private static float density = 1f;

	static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	static int dpToPx(float dp) {
		return Math.round(dp * density);
	}
}
