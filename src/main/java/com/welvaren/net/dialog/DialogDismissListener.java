package com.welvaren.net.dialog;

import android.content.DialogInterface;

/**
 * Stops the retry countdown however the dialog goes away.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final ResourceLoadDialog owner;

	DialogDismissListener(ResourceLoadDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.dismiss();
	}
}
