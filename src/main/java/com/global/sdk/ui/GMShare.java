/*
 * Runs one share request as a short-lived activity. onCreate reads type, imageUrl, link, text, tag
 * and isImage from the intent and posts a message whose what field is the type to a main-looper
 * handler. The handler sets started and then dispatches on the type: 6 and 60 go to ShareRouter
 * with modes 1 and 2, and 7 goes to ShareManager. Type 1 only finishes when there is no current
 * activity, and type 2 only reports a missing image file. Because started is set, a later
 * onResume, for example after the user returns from the share screen, finishes the activity.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import share.ShareManager;

import social.ShareRouter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import log.Logger;
import dispatch.CallbackDispatcher;
import app.core.GameSdk;

public class GMShare extends Activity 
{
	private static final String TAG = "GMShare";
	
	/**
	 * Only read in onActivityResult, which logs whether it is set.
	 */
	private static CallbackDispatcher callbackManager;   
	
	String imageUrl , link , text ,tag;
	private Boolean isImage , started=false ;
	// set once the share has been dispatched; the activity then closes on resume
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getIntent() == null) {
            Logger.error(TAG, "Intent null");
            finish();
        } else {
        	// A missing type defaults to 0, which matches no case, so only started is set.
        	int type = getIntent().getIntExtra("type", 0);
        	imageUrl = getIntent().getStringExtra("imageUrl");
        	link = getIntent().getStringExtra("link");
        	text = getIntent().getStringExtra("text");
        	tag = getIntent().getStringExtra("tag");
        	isImage =  getIntent().getBooleanExtra("isImage",false);
        	
            Logger.debug(TAG, "type="+type);
            Message msg = new Message();
            msg.what = type;
            // sendMessage queues the message instead of running it, so the share starts only after
            // onCreate has returned.
            handler.sendMessage(msg);
        }
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Logger.debug(TAG, "onResume");
		// Closes the activity on any resume that comes after the handler has run.
		if(started) finish();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(callbackManager!=null)
    		Logger.error(TAG, "callbackManager !null"); 
    	else
    		Logger.error(TAG, "callbackManager null"); 
    }
    
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set before the switch, so it becomes true for every type, unknown ones included.
            started = true;
            
            Logger.debug(TAG, "startShare");
            
            switch (msg.what) {
                case 1:
                	// Without a current game activity there is nothing to share from, so the
                	// activity closes.
                	if(GameSdk.getCurrentActivity()!=null)
                	{
                		String test = tag.isEmpty()?GMShare.this.tag:tag;
                		String testLink = text;
                	}
                	else
                	{
                		finish();
                	}
                    break;
                case 2:
                    Map<Object, Object> instagram = new HashMap<>();
                    instagram.put("share","instagram");
                    File file = new File(imageUrl);
                    // A missing image file is reported through CallbackDispatcher with code 502
                    // and "0", and the activity closes.
                    if(!file.exists())
                    {
                    	Logger.error(TAG, "image file not exit!");
                    	CallbackDispatcher.dispatch(502, "0");
                    	finish();
                    }
                    break;
                case 6:
                    // Same router as type 60; the only difference is the mode, 1 here and 2 there.
                    ShareRouter.getInstance().share(text, imageUrl, 1);
                    break;
                case 7:
                	ShareManager.getInstance().share(text, imageUrl);
                    break;
                case 60:
                    ShareRouter.getInstance().share(text, imageUrl, 2);
                    break;
            }
        }
    };
    
}
