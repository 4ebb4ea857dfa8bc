/*
 * Builds and drives a full-screen dialog that cannot be cancelled, with two overlapping panels in
 * one centered box: a loading panel with a spinning image and a percentage, and an error panel
 * with a title, an HTML message and up to three buttons. The constructor creates the window and
 * builds both panels. show() switches to loading, setProgress updates the percentage, and
 * showError switches to the error panel and picks buttons from the state and code it stores. Those
 * fields, the callback and the buttons are package-visible for DialogClickListener.
 */
package com.welvaren.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.net.NetStateCodes;

public class ResourceLoadDialog
{

	private Dialog dialog;
	/**
	 * Horizontal padding of the error panel, in dp. It also sets the help icon's top offset: 20 -
	 * 8 = 12 dp.
	 */
	public int horizontalPadding = 20;
	/**
	 * Static, so a change affects every dialog built afterwards. The content box is this many dp
	 * wide and is centered in the full-screen window.
	 */
	public static int dialogWidth = 289; //dp
	public static int dialogHeight = 153; //dp
	public static int topSpacing = 50; //dp
	private TextView progressText;
	private TextView messageText;
	private String message;
	private TextView errorTitle;
	private RelativeLayout errorLayout;
	private RelativeLayout loadingLayout;
	DialogCallback callback;
	private CountDownTimer countDownTimer; // 重试timer
	ImageButton helpButton;
	TextView loginButton;
	TextView reloadButton;
	private ImageButton loadingButton;
	public static int iconSize = 14; // 按钮size (dp)

	/**
	 * Set by showError to 1 or 2. DialogClickListener reads it together with errorCode to decide
	 * what the login button does.
	 */
	int state = 2; // 对话框状态
	int errorCode; // 错误码
	String extraInfo; // 额外信息
	long timestamp = 0;

	/**
	 * Created during field initialization, before the constructor body runs. The help, reload and
	 * login buttons share it, and it tells them apart by identity.
	 */
	private View.OnClickListener clickListener = new DialogClickListener(this);

	public ResourceLoadDialog(Context context,DialogCallback clickListener)
	{
		// With no context nothing is created, and the dialog and all views stay null.
		if( null == context)
			return;

		callback = clickListener;
		// The dialog must be created before the layout, because requestWindowFeature in
		// createDialog has to run before setContentView in buildLayout; in the reverse order the
		// platform throws.
		dialog = createDialog(context);

		buildLayout(context);
	}

	private void buildLayout(Context context)
	{
		ScreenUtil.init(context);
		FrameLayout frameLayout = new FrameLayout(context);
		dialog.setContentView(frameLayout);
		// Both the error panel and the loading panel go into this one box at its top-left, so they
		// overlap; setLoadingVisible keeps only one of them visible.
		RelativeLayout contentLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams coLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		coLp.gravity = Gravity.CENTER;
		coLp.width = ScreenUtil.dpToPx(dialogWidth);
		contentLayout.setLayoutParams(coLp);
		frameLayout.addView(contentLayout);

		RelativeLayout errorContentLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams errorLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		final int bgCornered = ScreenUtil.dpToPx(5f);
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, 0xFFFFFFFF });
		gradientDrawable.setCornerRadius(bgCornered);
		errorContentLayout.setBackgroundDrawable(gradientDrawable);
		errorContentLayout.setLayoutParams(errorLp);
		contentLayout.addView(errorContentLayout);
		this.errorLayout = errorContentLayout;
		errorContentLayout.setPadding(ScreenUtil.dpToPx(horizontalPadding), 0, ScreenUtil.dpToPx(horizontalPadding), 0);

		//   标题
		RelativeLayout title = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// View IDs let the message and the button row be placed BELOW the title and the message
		// through RelativeLayout rules.
		int titleId = 0x05019002;
		titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		title.setId(titleId);
		errorContentLayout.addView(title,titleLayout);

		// 客服图标 (右上方icon)
		ImageButton topIcon = new ImageButton(context);
		int padding = 8;
		topIcon.setPadding(ScreenUtil.dpToPx(padding), ScreenUtil.dpToPx(padding), ScreenUtil.dpToPx(padding), ScreenUtil.dpToPx(padding));
		RelativeLayout.LayoutParams topIconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The button is 14 + 8*2 = 30 dp square. With a top margin of 20 - 8 = 12 dp and a right
		// margin of -8 dp, its 8 dp inner padding puts the icon 20 dp from the top and flush with
		// the panel's right content edge.
		topIconLp.width = ScreenUtil.dpToPx(iconSize + padding*2);
		topIconLp.height = ScreenUtil.dpToPx(iconSize + padding*2);
		topIconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		topIconLp.topMargin = ScreenUtil.dpToPx(horizontalPadding - padding);
		topIconLp.rightMargin = ScreenUtil.dpToPx(-padding);
		topIcon.setLayoutParams(topIconLp);
		topIcon.setBackgroundDrawable(null);
		// getIdentifier returns 0 when no drawable of that name is packaged with the app.
		int iconId = context.getResources().getIdentifier("ssjj_force_update_kefu_bg", "drawable",context.getPackageName());
		topIcon.setImageResource(iconId);
		topIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		topIcon.setOnClickListener(clickListener);
		helpButton = topIcon;
		title.addView(topIcon);

		// 标题文字
		TextView tv = new TextView(context);
		tv.setText("");
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvParam.topMargin = ScreenUtil.dpToPx(25);

		tv.setLayoutParams(tvParam);
		tv.getPaint().setFakeBoldText(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.dpToPx(14));
		tv.setTextColor(0xFF393D40);
		tv.setText("加载失败");
		title.addView(tv);
		errorTitle = tv;

		//  文字信息
		final TextView infoTextView = new TextView(context);
		RelativeLayout.LayoutParams loadTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		int messageId = 0x05019001;
		loadTextParam.addRule(RelativeLayout.BELOW,titleId);
		loadTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadTextParam.bottomMargin = ScreenUtil.dpToPx(20);
		loadTextParam.topMargin = ScreenUtil.dpToPx(15);
		infoTextView.setLayoutParams(loadTextParam);
		infoTextView.setGravity(Gravity.CENTER_VERTICAL);
		infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.dpToPx(12));
		infoTextView.setTextColor(0xFFBFBFBF);
		infoTextView.setText("当前网络未链接，请检查您的网络配置");
		infoTextView.setId(messageId);
		errorContentLayout.addView(infoTextView);
		this.messageText = infoTextView;
		infoTextView.setOnClickListener(new MessageClickListener(this, context));

		// 两个按钮
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		btnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParam.addRule(RelativeLayout.BELOW,messageId);
		btnParam.bottomMargin = ScreenUtil.dpToPx(24);
		errorContentLayout.addView(btnLayout,btnParam);

		//重新加载
		GradientDrawable gradientDrawableReload = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFE0B684, 0xFFFEECA0 });
		gradientDrawableReload.setCornerRadius(ScreenUtil.dpToPx(18));

		TextView reloadBtn = new TextView(context);
		reloadBtn.setBackgroundDrawable(gradientDrawableReload);
		reloadBtn.setText("重新加载");
		reloadBtn.setGravity(Gravity.CENTER);
		reloadBtn.setTextColor(0xFFFFFFFF);
		reloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.dpToPx(12));
		reloadBtn.setOnClickListener(clickListener);

		// Zero width with weight 1 on both buttons splits the row evenly, with 9 dp between them.
		// When one button is GONE, the other fills the whole row.
		LinearLayout.LayoutParams reloadBtnLayout = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		reloadBtnLayout.rightMargin = ScreenUtil.dpToPx(9);
		reloadBtnLayout.height = ScreenUtil.dpToPx(36);
		reloadBtnLayout.width = 0;
		reloadBtnLayout.weight = 1;
		btnLayout.addView(reloadBtn,reloadBtnLayout);
		this.reloadButton = reloadBtn;
		reloadBtn.setOnClickListener(clickListener);

		// 退出游戏
		GradientDrawable gradientDrawableLogout = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFFFFFF,0xFFFFFFFF});
		gradientDrawableLogout.setCornerRadius(ScreenUtil.dpToPx(18));
		gradientDrawableLogout.setStroke(ScreenUtil.dpToPx(1), 0xFFE0B684);

		TextView logoutBtn = new TextView(context);
		logoutBtn.setText("重新登录");
		logoutBtn.setBackgroundDrawable(gradientDrawableLogout);
		logoutBtn.setGravity(Gravity.CENTER);
		logoutBtn.setTextColor(0xFFE0B684);
		logoutBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.dpToPx(12));
		logoutBtn.setOnClickListener(clickListener);

		LinearLayout.LayoutParams logoutBtnLayout = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		logoutBtnLayout.height = ScreenUtil.dpToPx(36);
		logoutBtnLayout.width = 0;
		logoutBtnLayout.weight = 1;
		btnLayout.addView(logoutBtn,logoutBtnLayout);
		this.loginButton = logoutBtn;
		logoutBtn.setOnClickListener(clickListener);

		//   加载界面的layout
		RelativeLayout loadingLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		final int cornered = ScreenUtil.dpToPx(5f);
		GradientDrawable gradientDrawableLoading = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xFFFFFFFF, 0xFFFFFFFF });
		gradientDrawableLoading.setCornerRadius(cornered);
		loadingLayout.setLayoutParams(loadingLp);
		loadingLayout.setBackgroundDrawable(gradientDrawableLoading);
		contentLayout.addView(loadingLayout);
		this.loadingLayout = loadingLayout;

		// 加载界面顶部动画内容
		RelativeLayout imageLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		imageLp.width = ScreenUtil.dpToPx(110);
		imageLp.height = ScreenUtil.dpToPx(110);
		imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLp.topMargin = ScreenUtil.dpToPx(50);
		imageLp.bottomMargin = ScreenUtil.dpToPx(15);
		imageLayout.setId(0x05019003);
		loadingLayout.addView(imageLayout, imageLp);
		{
			ImageButton loadingImageView = new ImageButton(context);
			iconId = context.getResources().getIdentifier("ssjj_force_update_loading_bg", "drawable", context.getPackageName());
			loadingImageView.setImageResource(iconId);
			loadingImageView.setPadding(ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(12));
			loadingImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			loadingImageView.setBackgroundDrawable(null);
			loadingImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLayout.addView(loadingImageView);
			this.loadingButton = loadingImageView;

			// 百分比进度
			TextView percentText = new TextView(context);
			RelativeLayout.LayoutParams percentLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			percentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			percentText.setText("0%");
			percentText.setLayoutParams(percentLp);
			percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.dpToPx(13));
			percentText.setTextColor(0xFF888888);
			imageLayout.addView(percentText);
			progressText = percentText;

		}

		// 加载提示文字
		TextView loadingText = new TextView(context);
		RelativeLayout.LayoutParams loadingTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		loadingTextParam.addRule(RelativeLayout.BELOW,0x05019003);
		loadingTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingTextParam.bottomMargin = ScreenUtil.dpToPx(50);
		loadingText.setLayoutParams(loadingTextParam);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.dpToPx(15));
		loadingText.setTextColor(0xFF000000);
		// createFromAsset throws if the font asset is missing or unreadable. The catch keeps the
		// default typeface so the dialog still builds.
		try
		{
			Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/shenglvehao.ttf");//字体文件
			loadingText.setTypeface(type);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		loadingText.setText("资源加载中，请稍等。");
		loadingText.setId(messageId);
		loadingLayout.addView(loadingText);
		// The error panel starts out visible, and show() swaps to the loading panel.
		this.loadingLayout.setVisibility(View.GONE);
	}

	private void setLoadingVisible(boolean visible)
	{
		if( visible)
		{
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);

			// Pivots at half the view's own size, so the image spins about its center, one full
			// turn per 1.5 s at constant speed, until another animation replaces it.
			final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			//旋转时间  
			animation.setDuration(1500);
			//设置循环
			animation.setRepeatCount(Animation.INFINITE);
			//设置循环模式
			animation.setRepeatMode(Animation.RESTART);
			//设置加速器
			animation.setInterpolator(new LinearInterpolator());

			loadingButton.startAnimation(animation);
		}
		else
		{
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);

		}

	}

	private Dialog createDialog(Context context)
	{
		Dialog dialog = new FullScreenDialog(this,context,0);
		dialog.setOnDismissListener(new DialogDismissListener(this));
		ScreenUtil.init(context);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.gravity = Gravity.CENTER;
		wlp.horizontalMargin = 0;
		wlp.verticalMargin = 0;
		wlp.horizontalWeight = 0;
		wlp.verticalWeight = 0;
		wlp.alpha = 1f;

		window.setAttributes(wlp);
		// A null window background and a transparent decor view with no padding leave only the
		// rounded panels visible over what lies behind.
		window.setBackgroundDrawable(null);
		dialog.onWindowAttributesChanged(wlp);
		// Back presses and touches outside do not close it; callers close it with dismiss().
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		//  去掉装饰视图的背景和内边距
		View view = window.getDecorView();
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setPadding(0,0,0,0);
		return dialog;
    }

	private void cancelTimer()
	{
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	public void show()
	{
		if( dialog != null)
		{
			dialog.show();
		}
		// Always ends in the loading panel, even if the error panel was showing, and restarts the
		// spin.
		setLoadingVisible(true);
	}

	public void setProgress(Integer progress)
	{
		if(progressText != null)
		{
			// progress is boxed: 45 shows as "45%", and null shows as "null%".
			progressText.setText(progress+"%");
		}
	}

	public void setMessage(String message)
	{
		this.message = message;
		if(messageText != null)
		{
			// The text is parsed as HTML, so '<' and '&' in plain messages must be escaped. A null
			// message shows no text.
			messageText.setText(message == null ? "" : Html.fromHtml(message));
		}
	}

	public void showError(String message, int state, int errorCode)
	{
		// 消息末尾统一为全角句号 "。"
		if (!TextUtils.isEmpty(message)) {
			if (message.endsWith(".")) {
				message = message.substring(0, message.length() - 1);
				message += "。";
			} else if (!message.endsWith("。")) {
				message += "。";
			}
		}

		// Stored before the buttons are relabelled, so that DialogClickListener acts on the same
		// state and code that the labels reflect.
		this.state = state;
		this.errorCode = errorCode;

		// 显示
		if(dialog != null)
		{
			dialog.show();
		}
		// Stops any earlier countdown before a new one may start below, so at most one timer runs.
		// The reload button it held back takes taps again.
		cancelTimer();
		reloadButton.setClickable(true);

		setLoadingVisible(false);
		setMessage(message);

		// 根据状态调整
		switch (state)
		{
		// State 1 hides reload and offers help plus a button labelled 退出设置, which the click
		// listener maps to onQuit.
		case 1:
			reloadButton.setVisibility(View.GONE);
			helpButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setText("退出设置");
			break;

		case 2:
			// 未授权网络特殊处理
			if (this.errorCode == NetStateCodes.NETWORK_UNAUTHORIZED)
			{
				helpButton.setVisibility(View.VISIBLE);
				reloadButton.setVisibility(View.VISIBLE);
				reloadButton.setText("重新加载");
				loginButton.setVisibility(View.VISIBLE);
				loginButton.setText("授权网络");
			}
			else if (this.errorCode == NetStateCodes.RETRY_COUNTDOWN)
			{ // 倒计时后才可重新加载
				helpButton.setVisibility(View.GONE);
				loginButton.setVisibility(View.GONE);
				reloadButton.setVisibility(View.VISIBLE);
				reloadButton.setText("重新加载");
				// Reload is visible but not clickable here. The timer runs 10 000 ms with 1 000 ms
				// ticks and is kept in the field so that a later showError or dismiss can cancel
				// it.
				reloadButton.setClickable(false);

				countDownTimer = new RetryTimer(this,10 * 1000,1 * 1000).start();
				return;
			}
			else
			{
				helpButton.setVisibility(View.VISIBLE);
				reloadButton.setVisibility(View.VISIBLE);
				reloadButton.setText("重新加载");
				loginButton.setVisibility(View.VISIBLE);
				loginButton.setText("退出游戏");
			}
			break;

		// Any other state leaves the buttons' visibility and labels as the last call set them.
		default:
			break;
		}

	}

	public void dismiss()
	{
		// Cancelling first stops the countdown, which would otherwise keep ticking after the
		// dialog is gone.
		cancelTimer();

		if(dialog != null)
		{
			dialog.dismiss();
		}
	}

	public void setExtraInfo(String extraInfo)
	{
		// Only stored; nothing in this class reads it.
		this.extraInfo = extraInfo;
	}
}
