/*
 * Shows the consent screen that must be accepted before the game continues. onCreate picks one of
 * two layouts by policyMode and builds a message containing three policy links, each opened in
 * WebDetailActivity instead of a browser. Accepting calls UserPolicy.acceptPolicy and finishes,
 * though in mode 2 only with the checkbox ticked. Rejecting through the confirmation dialog, or
 * pressing back twice within 600 ms, calls exitGame, which finishes this activity and
 * MainBaseCore.activity and then ends the process. The static instance and activityDestroyed
 * fields let launchIfNeeded start the screen again after it has been destroyed.
 */
package com.ixrevo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.common.WebDetailActivity;

import ui.dialog.DialogUtils;

import app.runtime.UserPolicy;
import app.runtime.Localizer;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

public class PolicyActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Set in onCreate and never cleared, so it stays non-null once any instance has been created.
	 */
	private static PolicyActivity instance;
	private static int policyMode = 1;// selects the layout variant: 1 = reject button, 2 = agreement checkbox
	/**
	 * Set in onDestroy; with instance it decides whether launchIfNeeded restarts the screen.
	 */
	private static boolean activityDestroyed;
	
	/**
	 * Starts from the main activity's context, so MainBaseCore.activity must be non-null once
	 * a screen has existed.
	 */
	public static void launchIfNeeded()
	{
		// restart the policy screen if it was already shown and destroyed
		if(instance != null && activityDestroyed) 
		{
			Activity mainActivity = MainBaseCore.activity;
			mainActivity.startActivity(new Intent(mainActivity, PolicyActivity.class));
		}
	}

	// builds an underlined, coloured HTML link to the policy page of the given type
	private String getLinkHtml(String title, String type) {
		// An unrecognised type leaves the URL empty, so the anchor still renders but has an empty
		// href.
		String url = "";
		if (type.equals("1")) {
			url = Localizer.getStringById(StringRes.url_xieyi);
		} else if (type.equals("2")) {
			url = Localizer.getStringById(StringRes.url_yinshi);
		} else if (type.equals("3")) {
			url = Localizer.getStringById(StringRes.url_dsf);
		}
		String content = "";
		// For example, getLinkHtml(title, "2") gives <font color='#d27555'><u><a
		// href='U'>title</a></u></font>, where U is the url_yinshi string.
		content += "<font color='" + "#d27555" + "'>";
		content += "<u>";
		content += "<a href='" + url + "'>" + title + "</a>";
		content += "</u>";
		content += "</font>";
		return content;
	}
	
	private void showRejectDialog(Activity activity, final Runnable onReject) {
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// first shown and would replace a layout set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(LayoutIds.common_dialog);

		WindowManager.LayoutParams params = window.getAttributes();

		TextView message = (TextView) window.findViewById(IdRes.content);
		message.setText("\u60a8\u786e\u5b9a\u62d2\u7edd\u670d\u52a1\u534f\u8bae\u5417\uff1f\u62d2\u7edd\u540e\u5c06\u76f4\u63a5\u9000\u51fa\u5ba2\u6237\u7aef\uff0c\u65e0\u6cd5\u8fdb\u5165\u6e38\u620f\u54e6\u3002");

		final Button backButton = (Button) window.findViewById(IdRes.btn_ok);
		backButton.setText("\u8fd4\u56de");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("PolicyActivity", params.width + "," + params.height);
				dialog.dismiss();
			}
		});

		final Button rejectButton = (Button) window.findViewById(IdRes.btn_cancel);
		rejectButton.setText("\u62d2\u7edd");
		rejectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reject action runs before the dismiss; with exitGame the process ends inside
				// this call.
				onReject.run();
				dialog.dismiss();
			}
		});
		dialog.setOwnerActivity(activity);
		DialogUtils.showDialogSafely(dialog);
	}

	private Toast toast;
	private long lastBackPressTime;
	@Override
	public void onBackPressed() {
		// The zero check keeps the first press from being measured against time 0. For example, a
		// press at 10000 ms followed by one at 10400 ms (400 < 600) exits, but a second press at
		// 10700 ms only restarts the window and shows the toast again.
		if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime < 600) {
			exitGame();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u6e38\u620f", Toast.LENGTH_LONG).show();
		}
	}

	private void exitGame() {
		// Both activities are finished before System.exit ends the process, and
		// MainBaseCore.activity must be non-null here.
		finish();
		MainBaseCore.activity.finish();
		System.exit(0);
	}

	@Override
	public void onClick(View view) 
	{
		if(view.getId() == IdRes.btn_start)
		{
			// Only in mode 2 does acceptance need the checkbox; mode 1 accepts directly.
			if (policyMode == 2) {
				CheckBox checkBox = findViewById(IdRes.checkBox);
				if (!checkBox.isChecked()) {
					// Any earlier hint is cancelled first, so repeated taps do not queue up
					// toasts.
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(this, "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u4ee5\u4e0a\u5185\u5bb9", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}
			// Acceptance is recorded before the screen closes.
			UserPolicy.acceptPolicy();
			finish();
		}
		else if(view.getId() == IdRes.btn_refush)
		{
			// Nothing exits until the user confirms in the dialog; its back button only dismisses
			// it.
			showRejectDialog(this, new Runnable() {
				@Override
				public void run() {
					exitGame();
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Set first, so launchIfNeeded can find the screen even if a later step of onCreate fails.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View decorView = getWindow().getDecorView();
		// Hide the navigation bar in sticky immersive mode.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Flags for the window and system UI are set before super.onCreate and setContentView, as
		// window features must be.
		decorView.setSystemUiVisibility(uiOptions);
		
		super.onCreate(savedInstanceState);
		// Only the mode 1 layout has its reject button wired to this listener.
		if (policyMode == 1) {
			setContentView(LayoutIds.policy_layout);
			Button buttonRefush = (Button)findViewById(IdRes.btn_refush);
			buttonRefush.setOnClickListener(this);
		} else {
			setContentView(LayoutIds.policy_layout2);
		}
		Button buttonStart = (Button)findViewById(IdRes.btn_start);
		TextView textView = (TextView)findViewById(IdRes.content);
		textView.setMovementMethod(LinkMovementMethod.getInstance());// required for the links to be clickable
		textView.setLinksClickable(true);
		buttonStart.setOnClickListener(this);

		// The message is assembled in this order: intro, link type 1, separator, link type 2,
		// separator, link type 3, then the closing sentence.
		String whole = "\u611f\u8c22\u60a8\u4f7f\u7528\u672c\u6e38\u620f\u3002\u60a8\u4f7f\u7528\u672c\u6e38\u620f\u524d\u5e94\u5f53\u9605\u8bfb\u5e76\u540c\u610f"
				+ getLinkHtml("\u6e38\u620f\u7528\u6237\u534f\u8bae", "1")
				+ "\u3001"
				+ getLinkHtml("\u6e38\u620f\u9690\u79c1\u653f\u7b56", "2")
				+ "\u3001"
				+ getLinkHtml("\u7b2c\u4e09\u65b9\u670d\u52a1\u6e05\u5355", "3")
				+ "\u3002\u5982\u60a8\u62d2\u7edd\uff0c\u5c06\u65e0\u6cd5\u8fdb\u5165\u6e38\u620f\u3002";

		// Html.fromHtml turns each anchor into a URLSpan; each one is then replaced by a ClickableSpan
		// over the same text.
		Spanned spanned = Html.fromHtml(whole);
		SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
		URLSpan[] urls = spannable.getSpans(0, spanned.length(), URLSpan.class);// all URL spans in the text
		for (URLSpan span : urls) {
			makeLinkClickable(spannable, span);// open each link in the in-app web view
		}

		textView.setText(spannable);
	}
    
    private void makeLinkClickable(SpannableStringBuilder spannableBuilder,final URLSpan span)
    {  
        // Start, end and flags are read before removeSpan, because a removed span no longer
        // reports its position.
        int start = spannableBuilder.getSpanStart(span);
        int end = spannableBuilder.getSpanEnd(span);
        int flags = spannableBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {  
            public void onClick(View view) 
            {
            	// Any failure to open the page is swallowed, so the tap then does nothing.
            	try
            	{
            		// The URL comes from the original span, which the closure still holds after it
            		// has been removed from the text.
            		String url = span.getURL();
            		WebDetailActivity.start(PolicyActivity.this, url);
            	}
            	catch(Exception e)
            	{}
            }  
        };
        spannableBuilder.removeSpan(span);// or the link method may fire the URL span and open a browser
        spannableBuilder.setSpan(clickable, start, end, flags);// covers the same range as the original URL span
    }

	@Override
	protected void onDestroy() 
	{
		// Marks the screen as destroyed so launchIfNeeded will start it again.
		activityDestroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
