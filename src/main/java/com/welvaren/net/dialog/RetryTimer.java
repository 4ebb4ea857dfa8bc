package com.welvaren.net.dialog;

import android.os.CountDownTimer;

/**
 * Counts the seconds on the reload button, then makes it clickable again.
 */
class RetryTimer extends CountDownTimer {
	private final ResourceLoadDialog owner;

	RetryTimer(ResourceLoadDialog owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		owner.reloadButton.setText("重新加载(" + (millisUntilFinished + 999) / 1000 + "s)");
	}

	@Override
	public void onFinish() {
		owner.reloadButton.setText("重新加载");
		owner.reloadButton.setClickable(true);
	}
}
