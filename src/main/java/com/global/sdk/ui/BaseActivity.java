/*
 * Hosts fragments in a fullscreen, title-less activity. onCreate inflates the host layout, keeps
 * the support fragment manager and registers a receiver for broadcasts whose action is
 * "com.global.sdk.ui.BaseActivity". onDestroy unregisters that receiver. A back press pops the
 * fragment back stack, and once the stack is empty it finishes only when the launching intent
 * carries goback "1". onResume and onPause keep the static foregroundActivity pointing at the
 * resumed instance. getResources resets the configuration to defaults on every call, so a changed
 * system font scale is not applied.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.runtime.ChannelUtils;
import sdk.channel.ChannelSdk;
import res.IdRes;
import res.LayoutIds;

public class BaseActivity extends FragmentActivity
{
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls always pair up.
	 */
	private CloseReceiver closeReceiver;
	/**
	 * Null until onCreate runs, so addFragment must not be called before then.
	 */
	private FragmentManager fragmentManager;
	
	private String className=this.getClass().getName();
	
	/**
	 * Static and shared by all subclasses; null whenever no BaseActivity is between onResume and
	 * onPause.
	 */
	public static Activity foregroundActivity;
	
	@Override
	public Resources getResources() 
	{
		// Runs on every call, so any configuration change applied to these resources is
		// overwritten again with defaults.
		Resources res=  super.getResources();
		Configuration configuration = new Configuration(); //固定字体大小
		configuration.setToDefaults();//设置为默认
		res.updateConfiguration(configuration, res.getDisplayMetrics());
		return res;
	}
	
	private AlertDialog dialog = null;
	private ImageView imageView = null;
	
	public void dismissDialog()
	{
		// Does nothing unless a dialog exists and is showing.
		if(dialog != null && dialog.isShowing())
		{
			imageView.clearAnimation();
			dialog.dismiss();
		}
	}
	
	public void closeSelf()
	{
		finish();
	}
	
	protected void addFragment(Fragment fragment)
	{
		// Not added to the back stack, so onBackPressed's popBackStack will not remove a fragment
		// added here.
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		mFragmentTransaction.add(IdRes.content_guaimao, fragment);
		// Allows the commit after onSaveInstanceState without throwing, at the cost of losing the
		// add if state is later restored.
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 333 with a result extra is only logged.
		if(requestCode == 333 && data != null && data.getExtras() != null)
		{
			Log.e(className, "收到推特登录回调1--> "+data.getExtras().getString("result"));
		}
		
		// Handled only on builds where ChannelUtils reports the Huawei channel.
		if(ChannelUtils.isHuawei() && requestCode == 2001)
		{
			if(data != null && data.getExtras() != null)
			{
				Log.e(className, "收到华为登录回调1--> "+data.getExtras().getString("result"));
				int successCode = ChannelSdk.SUCCESS_CODE;
			}
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
		if(fragmentManager!=null)
		{
			// With an empty back stack the press is always consumed; without goback "1" nothing
			// happens at all.
			if (fragmentManager.getBackStackEntryCount() == 0) 
			{
				// 判断goback是不是1，如果是1返回上一层activity
				String isBack = this.getIntent().getStringExtra("goback");
				if (isBack != null && isBack.equals("1")) {
					// 返回上一层activity
					finish();
				}
				return;
			}
			// 数据回退
			try {
				fragmentManager.popBackStack();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before the content view is set further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fragment_guaimao);
		fragmentManager = getSupportFragmentManager();
		closeReceiver=new CloseReceiver();
		// Each instance registers its own receiver, so one closeAll broadcast finishes every live
		// BaseActivity.
		IntentFilter filter = new IntentFilter("com.global.sdk.ui.BaseActivity");
		// From API 33 the receiver is not exported, so it gets broadcasts only from this app;
		// older versions use the two-argument form.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(closeReceiver, filter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(dialog != null)
		{
			// Any dialog is dismissed when the activity leaves the foreground.
			dialog.dismiss();
		}
		foregroundActivity = null;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		foregroundActivity = this;
	}
	
	// closes this activity when a "closeAll" broadcast arrives
	public class CloseReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// A missing extra defaults to 0, so only an explicit closeAll of 1 finishes the
			// activity.
			int closeAll = intent.getIntExtra("closeAll", 0);
			if(closeAll==1)
			{
				finish();
			}
		}
		
	}
}
