package com.welvaren.net.dialog;

/**
 * What the buttons of ResourceLoadDialog ask for.
 */
public interface DialogCallback {
	void onHelp();

	void onReload();

	void onQuit();

	void onAuthorizeNetwork(int state, String message, int errorCode);
}
