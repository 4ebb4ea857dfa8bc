package com.welvaren.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The window of ResourceLoadDialog: hides the status and navigation bars while it shows.
 */
class FullScreenDialog extends Dialog {

	FullScreenDialog(ResourceLoadDialog owner, Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void show() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		super.show();
	}
}
