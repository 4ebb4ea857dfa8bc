/*
 * Routes taps on a ResourceLoadDialog's buttons to its callback. Help calls onHelp, and reload
 * dismisses the dialog and then calls onReload. The login button calls onQuit, or calls
 * onAuthorizeNetwork in state 2 with the unauthorized-network code; in any other state it does
 * nothing. With no callback, no tap does anything.
 */
package com.welvaren.net.dialog;

import android.view.View;

import com.welvaren.net.NetStateCodes;

class DialogClickListener implements View.OnClickListener
{
	final ResourceLoadDialog owner;

	DialogClickListener(ResourceLoadDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (owner.callback == null)
			return;
		if (v == owner.helpButton)
			owner.callback.onHelp();
		else
			if (v == owner.reloadButton)
			{
				// Dismissing first also cancels the dialog's retry timer before the callback
				// starts another load.
				owner.dismiss();
				owner.callback.onReload();
			}
			else
				if (v == owner.loginButton)
				{
					if (owner.state == 1)
					{
						owner.callback.onQuit();
					}
					else if (owner.state == 2)
					{
						if (owner.errorCode == NetStateCodes.NETWORK_UNAUTHORIZED)
						{// 请求授权网络
							owner.callback.onAuthorizeNetwork(owner.state, "无网络，请授权网络", owner.errorCode);
						}
						else
						{
							owner.callback.onQuit();
						}
					}
				}
	}
}
