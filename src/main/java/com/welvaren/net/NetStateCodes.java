package com.welvaren.net;

/**
 * Error codes that ResourceLoadDialog.showError treats apart.
 */
public final class NetStateCodes {
	/** The network is there but the app may not use it: the second button asks for it. */
	public static final int NETWORK_UNAUTHORIZED = 1;
	/** Reload is offered only after a countdown. */
	public static final int RETRY_COUNTDOWN = 2;

	private NetStateCodes() {
	}
}
