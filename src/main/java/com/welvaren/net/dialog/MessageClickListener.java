/*
 * Reacts to taps on the dialog message through the timestamp it shares with ResourceLoadDialog.
 */
package com.welvaren.net.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * A second tap on the message within a second shows the dialog's extra info.
 */
class MessageClickListener implements View.OnClickListener {
	private final ResourceLoadDialog owner;
	private final Context context;

	MessageClickListener(ResourceLoadDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// elapsedRealtime is immune to wall-clock changes; taps at 5000 and 5700 ms differ by 700,
		// so the info shows.
		if (now - owner.timestamp < 1000 && !TextUtils.isEmpty(owner.extraInfo)) {
			Toast.makeText(context, owner.extraInfo, Toast.LENGTH_LONG).show();
		}
		// The timestamp updates on every tap, so each further quick tap shows the info again.
		owner.timestamp = now;
	}
}
