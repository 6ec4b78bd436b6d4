/*
 * Plays the bundled opening video full screen and closes once playback completes, the skip button
 * is pressed or the video is touched. Each exit path sets the same two application flags before
 * calling finish. The video listeners report the prepared and completed states to NativeHelper
 * under the file name. Playback position is saved in onPause and restored in onResume, while
 * onStart reloads the URI and restarts the video.
 */
package com.tencent.tmgp.alirichman;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

public class OpeningActivity extends Activity {
	
	private VideoView mVideoView;
    private Uri mUri;
    private boolean isClicked;
    private boolean isSkipShow;
	ImageButton skipButton;
	/**
	 * Passed to NativeHelper as the video's identifier; the URI below is built on its own and does
	 * not read this field.
	 */
	final private String vedeoFileName = "alipening.mp4";
	/**
	 * Starts at 0, so the first onResume seeks to the start; -1 then marks that no saved position
	 * is pending.
	 */
	private int mPositionWhenPaused;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opening_activity);
        AliApplication.getInstance().writeInt("firstLogin",1);
        // The opening video is the raw resource named after vedeoFileName.
        mUri = Uri.parse("android.resource://"+getPackageName()+"/raw/alipening");
        
        skipButton = (ImageButton)findViewById(R.id.imageButton);
        skipButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AliApplication.getInstance().setOpeningToNext(true);
				AliApplication.getInstance().setShowlaoding(true);

				finish();
			}
        	
        });
        
        mVideoView = (VideoView)findViewById(R.id.videoView1);
    	mVideoView.setVideoURI(mUri);
    	mVideoView.start();
    	mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer m) {
				AliApplication.getInstance().setOpeningToNext(true);
				AliApplication.getInstance().setShowlaoding(true);

				finish();
				NativeHelper.videoViewCompletion(vedeoFileName);
			}

		});
    	mVideoView.setOnTouchListener(new View.OnTouchListener() {
 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// isClicked makes sure repeated touch events finish the activity only once;
				// returning false leaves the event unconsumed.
				mVideoView.setClickable(false);
				if(!isClicked){
					isClicked = true;
					AliApplication.getInstance().setOpeningToNext(true);
					AliApplication.getInstance().setShowlaoding(true);
					finish();
				}
				return false;
			}
    		
		});

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

			@Override
			public void onPrepared(MediaPlayer mp) {
				NativeHelper.videoViewPrepared(vedeoFileName);				
			}

        	
        });
    }

    @Override
    public void onStart() {
    	// onStart runs before onResume, so the video is reloaded and started here and the saved
    	// position is applied afterwards in onResume.
    	mVideoView.setVideoURI(mUri);
    	mVideoView.start();
    	super.onStart();
    }

    @Override
    public void onPause() {
        // Captured before stopPlayback, which releases the player and with it the current
        // position.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    	AliSDK.getInstance(this).ralvaTixPause();
        super.onPause();
    }
    
    @Override
    public void onResume() {
    	AliSDK.getInstance(this).ralvaTixStart();
    	if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
    	super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode){
   		 // Back is consumed so the video cannot be dismissed with the back key; every other key
   		 // gets default handling.
   		 case KeyEvent.KEYCODE_BACK:
   			 return true;
   			 default:
   	    		 return super.onKeyDown(keyCode, event);
    	}
    }
}
