/*
 * Plays a video from a URL in a floating dialog at a given position and size, and tells the
 * JavaScript side how playback ended. show first tears down any earlier playback. It then inflates
 * the video layout, wires the completion, error and prepare listeners, starts playback and places
 * the dialog using the screen density. Completion reports status 1 and an error reports status 0
 * through NativeBridge under "playVideo", each after stop has released the view and dismissed the
 * dialog. One shared instance holds the current view and dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.google.gson.Gson;

import app.runtime.NativeBridge;
import res.IdRes;
import res.LayoutIds;
import res.RStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 视频播放器
 * 
 */
public class VideoPlayer implements View.OnClickListener {

    /**
     * Created lazily with no locking.
     */
    private static VideoPlayer  instance;

    private VideoView           videoView;              // 视频播放控件
    private Context             context;                // 上下文
    private boolean             prepared;               // 准备完毕
    private String              url;                    // 视频地址
    private boolean             completed;              // 视频结束
    private Dialog             dialog;

    private int status=-1;

    public static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    /**
     * Sends JSON such as {"status":1} to the JavaScript side.
     */
    private void reportStatus(int status){
        Map<String,Object> result = new HashMap<>();
        result.put("status", status);

        NativeBridge.sendToJsWithValue("playVideo", new Gson().toJson(result));
    }

    public VideoPlayer show(Context context, String url, int x, int y, int width, int height) {
        // On the first call videoView is still null; the catch in stop absorbs the exception, so
        // nothing is released.
        stop();
        this.context = context;
        this.url = url;

        View view = LayoutInflater.from(context).inflate(LayoutIds.activity_video_skin, null);
        videoView = (VideoView) view.findViewById(IdRes.videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("=======","============================onCompletion");
                completed = true;
                stop();
                reportStatus(1);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                reportStatus(0);
                // Returning false means the error is not marked as handled, which leaves further
                // handling to VideoView.
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("=======","============================setOnTouchListener");
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        completed = false;
       // Called before the dialog is shown; VideoView holds the start request until the media is
       // prepared.
       videoView.start();


        dialog = new Dialog(context, RStyle.Video2ThemStyle);
        dialog.setContentView(view);


        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        final double density = dm.density;


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner. The inputs are
        // scaled by density, so x 100 at density 2.5 becomes 250 pixels.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = (int) (x * density);
        params.y = (int) (y * density);
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        dialog.getWindow().setAttributes(params);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.show();

        return this;
    }

    public void stop() {

        // All steps share one try, so a failure at any step skips the ones after it, including
        // dismissing the dialog.
        try {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnTouchListener(null);
            videoView.setOnErrorListener(null);
            videoView.suspend();
            dialog.dismiss();
        } catch (Exception e) {
            // 释放播放器时的异常直接忽略
        }
    }

    @Override
    public void onClick(View v) {
    }

}
