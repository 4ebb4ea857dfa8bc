/*
 * Shows a progress dialog with its own layout: a bar, a bold percentage, an "n/100" figure, a
 * title, a message and a cancel button. Setters called before onCreate only store their values,
 * and once the views exist they write straight to them. Each change to max or progress posts an
 * empty message to a Handler built in onCreate, which reads the bar's progress and max and redraws
 * both labels. The cancel button forwards to the listener passed to setButton, and show widens the
 * window to three quarters of the screen width.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.runtime.DeviceInfo;
import app.runtime.NativeBridge;
import res.IdRes;
import res.LayoutIds;

import java.text.NumberFormat;

/**
 * 进度条
 * 
 **/
public class ProgressDialog2 extends AlertDialog implements View.OnClickListener {

    /**
     * Setters called before onCreate keep their values in fields; onCreate replays the title, the
     * message, the indeterminate flag, a positive max and a positive progress.
     */
    private String        TAG             = "CommonProgressDialog";

    /**
     * Set by setButton whatever button is named; onClick passes this dialog and 0 as the which
     * argument.
     */
    public DialogInterface.OnClickListener   cancelListener;

    private TextView      cancelButton;

    private ProgressBar   progressBar;

    private TextView      progressNumberView;

    private TextView      progressPercentView;

    private TextView      progressMessageView;

    private TextView      progressTitleView;

    private CharSequence  title;

    private CharSequence  message;

    /**
     * True between onStart and onStop; setProgress writes to the bar only while this is set, and
     * otherwise stores the value for onCreate.
     */
    private boolean       started;

    private boolean       indeterminate;

    private int           max;

    private int           progress;

    private Handler       handler;

    private String        progressFormat;

    private NumberFormat  percentFormat;

    public ProgressDialog2(Context context){
        super(context);
        initFormat();
    }

    /**
     * Percent format with no fraction digits, so in the default locale 0.456 prints as 46%.
     */
    private void initFormat(){
        progressFormat = "%1.2fM/%2.2fM";
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Only reached once onCreate has built handler; the message is handled on that Handler's
     * looper, so the labels are redrawn there rather than in the caller.
     */
    private void sendUpdate(){
        handler.sendEmptyMessage(0);
    }

    /**
     * Before onCreate the flag is only stored; onCreate applies it without any condition, so its
     * default is false.
     */
    public void setIndeterminate(boolean indeterminate){
        if(progressBar != null){
            progressBar.setIndeterminate(indeterminate);
        }else{
            this.indeterminate = indeterminate;
        }
    }

    /**
     * After onCreate this also queues a label redraw, because the percentage depends on max.
     */
    public void setMax(int max){
        if(progressBar != null){
            progressBar.setMax(max);
            sendUpdate();
        }else{
            this.max = max;
        }
    }

    public void setProgress(int value){
        if(started){
            progressBar.setProgress(value);
            sendUpdate();

        }else{
            progress = value;
        }

    }

    public void setSecondaryProgress(int secondaryProgress){

    }

    @Override
    public void onClick(View v){
        if(v.getId() == IdRes.tv_cancel){
            if(cancelListener != null){
                cancelListener.onClick(this, 0);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.common_progress_dialog);
        progressBar = (ProgressBar) findViewById(IdRes.progress);
        progressNumberView = (TextView) findViewById(IdRes.progress_number);
        progressPercentView = (TextView) findViewById(IdRes.progress_percent);
        progressMessageView = (TextView) findViewById(IdRes.progress_message);
        progressTitleView = (TextView) findViewById(IdRes.progress_title);
        cancelButton = (TextView) findViewById(IdRes.tv_cancel);
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                // Reads the values back from the bar, so labels follow whatever the bar holds.
                // Example: progress 30 of max 200 gives 0.15, shown as a bold "15%" and "15/100".
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                if(percentFormat != null){
                    double percent = (double) progress / (double) max;
                    SpannableString percentText = new SpannableString(percentFormat.format(percent));
                    percentText.setSpan(new StyleSpan(Typeface.BOLD), 0, percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressPercentView.setText(percentText);
                    progressNumberView.setText((int)(percent * 100)+"/100");
                }else{
                    progressPercentView.setText("");
                    progressNumberView.setText("");

                }
            }

        };
        // Draws the labels once from the bar's starting values, before the stored values are
        // replayed.
        sendUpdate();
        if(title != null){
            setTitle(title);
        }
        if(message != null){
            setMessage(message);
        }
        progressBar.setIndeterminate(indeterminate);
        // A stored zero is treated as not set. setMax here takes the view branch and queues
        // another redraw, but progress goes straight to the bar and queues none.
        if(max > 0){
            setMax(max);
        }
        if(progress > 0){
            progressBar.setProgress(progress);
        }
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        started = true;
    }

    protected void onStop(){
        super.onStop();
        started = false;

    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener){
        cancelListener = listener;

    }

    @Override
    public void setMessage(CharSequence message){
        if(progressMessageView != null){
            progressMessageView.setText(message);
        }else{
            this.message = message;
        }

    }

    @Override
    public void setTitle(CharSequence title){
        if(progressTitleView != null){
            progressTitleView.setText(title);
        }else{
            this.title = title;
        }

    }

    @Override
    public void show(){

        super.show();

        // The width is set after super.show, so it replaces the layout's width. A screen width of
        // 1080 gives 810.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        double screenWidth = DeviceInfo.getScreenWidth(NativeBridge.activity);

        lp.width = (int) (screenWidth * 0.75);
        this.getWindow().setAttributes(lp);
    }

}
