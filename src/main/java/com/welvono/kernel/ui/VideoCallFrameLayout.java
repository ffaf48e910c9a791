/*
 * Plays a contact's video during a call in place of a photo; onDraw draws nothing, and both swipe
 * checks return false. setCallDetails points the video view at the contact's video path and
 * applies a stored zoom and offset for that contact. It then starts playback and sets up the
 * views. A single button toggles pause and resume, and after a resume its next press stops
 * everything and dismisses the call through FSCIService. stopVideo stops the service and playback
 * once only, and onAnswer pauses the video and switches the buttons to the ended state.
 */
package com.welvono.kernel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.welvono.kernel.R;
import com.welvono.kernel.bean.CallEventDetail;
import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

public class VideoCallFrameLayout extends CallFrameLayout {
	/**
	 * True while the video is meant to be playing; it starts true because setCallDetails starts
	 * playback.
	 */
	boolean autoPlay =  true;
	
	public VideoCallFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoCallFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
	protected void onDraw(Canvas canvas) {

	}
    

	    /**
	 * Stop video.
	 */
	@Override
	protected final void stopVideo(){

		// The stopped flag makes repeated calls harmless, so service.stop runs at most once.
		if(!stopped){
			stopped = true;
			service.stop();
			MyVideoView videoView = (MyVideoView) findViewById(R.id.viewFrame_VideoView1);
			if (videoView != null)
				videoView.stopPlayback();
		}
	}

	@Override
	public final void onAnswer() {
		// The video is paused on every call, even after the view has ended.
		MyVideoView videoView = (MyVideoView) findViewById(R.id.viewFrame_VideoView1);
		// Check if there is a video
		if (videoView != null) {
			videoView.pause();
		}
		
		if (!ended) {
			ended = true;

			offsetX = 0;
			velocityX = 0;
			invalidate();

			Button button1 = (Button) findViewById(R.id.phone_answer_phone2);
			button1.setVisibility(View.GONE);
			button1 = (Button) findViewById(R.id.phone_answer_phone);
			button1.setText(R.string.contact_skip);
		}
	}
	
	@Override
	public void onClick(View v) {
		Log.debug("onClick(View v)");
		FSCIService.getInstance(getContext()).dismiss();
	}
	
	@Override
	protected final boolean isSwipeToAnswer() {
		return false;
	}
	@Override
	protected final boolean isSwipeEnabled() {
		return false;
	}
	
    View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	Button button = (Button)findViewById(R.id.video_call_frame_layout_button_play);
        	MyVideoView videoView = (MyVideoView) findViewById(R.id.viewFrame_VideoView1);
    	
        	
        	// Pausing keeps this listener, so the next press resumes. Resuming swaps in
        	// stopClickListener, so the press after that stops the video and dismisses the call.
        	if(autoPlay ) {
        		videoView.pause();
        		autoPlay = false;
        		button.setOnClickListener(playClickListener);
        		button.setText("PLAY");
        	}
        	else {
        		videoView.start();
        		autoPlay = true;
        		button.setOnClickListener(stopClickListener);
        		button.setText("STOP");
        		
        	}
        }
    };
    
    View.OnClickListener stopClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	stopVideo();

    		FSCIService service = FSCIService.getInstance(context);
    		service.dismiss();
        }
    };

	public final void setCallDetails(FSCIService service, CallEventDetail callDetail) {
		MyVideoView videoView;
		Float zoom;
		Float dx;
		Float dy;
		
		this.callDetail = callDetail;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		this.service = service;
		videoView = (MyVideoView) findViewById(R.id.viewFrame_VideoView1);
		if (videoView!=null) {

			videoView.setVideoURI(Uri.parse(Tool.getVideoPath(this.service.getContext(), callDetail.contactId)));
			// A null default means a missing value stays null; the zoom is applied only when all
			// three values are stored.
			zoom = ContactPreference.getFloat(context, callDetail.contactId, "pVideoZoom", (Float) null);
			dx = ContactPreference.getFloat(context, callDetail.contactId, "pVideoDx", (Float) null);
			dy = ContactPreference.getFloat(context, callDetail.contactId, "pVideoDy", (Float) null);
			Log.debug("zoom" + (zoom));
			Log.debug("dx" + (dx));
			Log.debug("dy" + (dy));
			Log.debug("for contact + pid" + (callDetail.contactId));
		        
			if (zoom!= null && dx != null && dy != null)
	            videoView.setZoom(zoom, dx, dy);
	        
			// Focus is requested before start, and setupViews runs only after playback has begun.
			videoView.requestFocus();
	
			videoView.start();
		}
		setupViews();

	}
	
	@Override
	protected final void loadPhoto() {

	}

    @Override
    public final void removeFromWindow(WindowManager windowManager) {
        windowManager.removeView(this);
    }
}
