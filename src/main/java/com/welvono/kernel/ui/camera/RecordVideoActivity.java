/*
 * Runs a video capture screen built around a CameraPreview that is created and initialised in
 * onCreate and placed at the back of the frame layout. The preview is given the device camera on
 * each resume and told to drop it on each pause. Two ImageButtons switch between an idle state and
 * a recording state. In the idle state the right button starts the preview's recording thread and
 * the left one goes back. In the recording state the right button stops recording and restores the
 * idle state, while the left one sends videoFile through a share chooser. Side views are sized at
 * creation so the preview sits centred in landscape.
 */
package com.welvono.kernel.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.File;

import com.welvono.kernel.R;

public class RecordVideoActivity extends AbstractTakePictureActivity{
	
	/**
	 * Set from the "gName" extra, or to the not-available string when the intent has no extras or
	 * the lookup throws.
	 */
	String galleryName;
	CameraPreview cameraPreview;
	private Camera camera;
	private Bitmap thumbnail = null;
    private FrameLayout previewLayout;
    private ImageButton leftButton;
    private ImageButton rightButton;
    
    /**
     * Read only by the share listener, which wraps it in a file URI.
     */
    File videoFile;
    /* ************************************************************ Activity event handling */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.video_record);
  
      // getExtras() returns null when the intent carries no extras, so the catch below also covers
      // launches without any.
      try {
         galleryName= getIntent().getExtras().getString("gName");
      } catch (Exception ex) {
         galleryName = getString(R.string.notAvailable);
      }
      
      previewLayout = (FrameLayout) findViewById(R.id.layFrame);
      leftButton = (ImageButton) findViewById(R.id.btnLeft);
      rightButton = (ImageButton) findViewById(R.id.btnRight);
      
      // The preview must exist before setupControls runs, because that method adds it to the
      // layout.
      cameraPreview = new CameraPreview(this);
      cameraPreview.initPreview();
      setupControls();
      
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();  
	  int width = display.getWidth();  // deprecated
	  int height = display.getHeight();  // deprecated
	  
	  // width of the side bars that leave a centered window of the portrait screen's shape
	  // (height * height / width wide) for the preview; none when the screen is not landscape
	  int neededWidth=(int) (Math.max(0f, (float) width - height * height / width) / 2.0f);
	  {
		  // Both side views get the same width. On a 1280 by 720 landscape screen the integer part
		  // 720 * 720 / 1280 is 405, so each bar is (1280 - 405) / 2 = 437 pixels wide, leaving a
		  // centred strip about 405 pixels wide.
		  View v=(View) findViewById(R.id.viewLeft); 
		  ViewGroup.LayoutParams lp = v.getLayoutParams();
		  lp.width = neededWidth;
		  v.setLayoutParams(lp);
	  }
	  {

		  View v=(View) findViewById(R.id.viewRight);
		  ViewGroup.LayoutParams lp = v.getLayoutParams();
		  lp.width = neededWidth;
		  v.setLayoutParams(lp);
	  }		  
      
    }
    
    /* ************************************************************ Setup Helpers */
    /** Adds the camera preview and sets up the buttons for the idle state. */
    final void setupControls() {
       // Index 0 makes the preview the first child of the frame, so it is drawn beneath the
       // buttons.
       previewLayout.addView(cameraPreview, 0);
       
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_switch));
        rightButton.setOnClickListener(rightClickListener);
        leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_share));
     }
    
    /* ************************************************************ Recording Video */
    /** Starts the recording thread of {@code cameraPreview} and switches the buttons to the recording state. */
    
     protected final void startRecording() {
 		// Recording runs on the thread supplied by the preview, so the UI thread returns at once
 		// to swap the buttons.
 		cameraPreview.getRecordingThread().start();
 		
 		this.rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_switch));
    	 this.rightButton.setOnClickListener(this.rightRetakeListener);
    	 this.leftButton.setOnClickListener(this.leftRetakeListener);
    	 this.leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_ok));
     }
    
    
    /**
     * Idle-state right button: begins recording.
     */
    private final View.OnClickListener rightClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(final View v) {
    		startRecording();
    	}
    };
    private final View.OnClickListener leftClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(final View v) {
    		onBackPressed();
     }
    };
    
    private final View.OnClickListener leftRetakeListener = new View.OnClickListener() {
    	@Override
    	public void onClick(final View v) {
    		final Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.setType("video/*");
    		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
    		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
    		intent.putExtra(Intent.EXTRA_TITLE, "title");
    		RecordVideoActivity.this.startActivity(Intent.createChooser(intent, RecordVideoActivity.this.getTitle()));
     }
    };
    
    /**
     * Recording-state right button: stops recording and puts back the idle icons and listeners
     * that setupControls installed.
     */
    private final View.OnClickListener rightRetakeListener = new View.OnClickListener() {
    	@Override
    	public void onClick(final View v) {
    		 cameraPreview.stopRecording();
    		 rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_switch));
    		 rightButton.setOnClickListener(rightClickListener);
    		 leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_share));
    		 leftButton.setOnClickListener(leftClickListener);
     }
    };
    
    /* ************************************************************ Lifecycle Stuff */
    /*
     * The camera is obtained in onResume() and released in onPause().
     */
     
     @Override
     protected void onResume() {
        super.onResume();
        // The camera is opened here and released in onPause, so it is held only while the activity
        // is in the foreground.
        camera = Camera.open();
        cameraPreview.setCamera(camera);
        
     }
    
     @Override
     protected void onPause() {
        super.onPause();
        
        // The preview is detached before release so it never keeps a released camera. The field is
        // then nulled so a second pause skips this block.
        if(camera != null) {
           cameraPreview.setCamera(null);
           camera.release();
           camera = null;
        }
     }
}
