/*
 * Runs a still-picture screen with two modes held in cameraMode. In camera mode the left button
 * asks the camera for a JPEG, which goes to a PictureCallbackListener, and the right button goes
 * back. After switchToPreview the screen is rebuilt from the image-preview layout and the buttons
 * get share and switch icons. In that mode the left button opens CropPortraitActivity with request
 * code 0; RESULT_OK from it switches to the preview layout again, and any other result finishes
 * this activity. The same CameraPreview instance is moved into whichever layout is current, and it
 * gets the camera in onResume and loses it in onPause.
 */
package com.welvono.kernel.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvono.kernel.R;
import com.welvono.kernel.ui.crop.CropPortraitActivity;

public class TakePictureActivity extends AbstractTakePictureActivity{
	
	/**
	 * True while the live camera view is shown; switchToPreview clears it and setupButtons picks
	 * the icons from it.
	 */
	boolean cameraMode = true;
	private CameraPreview preview;
	private Camera camera;
	Bitmap bitmap = null;
    private FrameLayout previewLayout; 
    ImageView previewImage;
    ImageButton confirmButton;
    ImageButton retakeButton;
    Context context;
    String galleryName;
    
    /* ************************************************************ Activity event handling */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	
       // Set before anything else so that setupButtons, called at the end of onCreate, sees camera
       // mode.
       cameraMode = true;
       super.onCreate(savedInstanceState);
       context = this;
  
       setContentView(R.layout.camera_preview);
  
       try {
          // getExtras() is null when the intent carries no extras; the resulting exception falls
          // through to the not-available string.
          galleryName= (String) getIntent().getExtras().getString("gName");
       } catch (Exception ex) {
          galleryName = context.getString(R.string.notAvailable);
       }
  
       previewLayout = (FrameLayout) findViewById(R.id.layFrame);
       previewImage = (ImageView) findViewById(R.id.imgPreview); 
       confirmButton = (ImageButton) findViewById(R.id.btnLeft);
       retakeButton = (ImageButton) findViewById(R.id.btnRight);
       
       // The preview is not added to the layout here; setupButtons does that, and onResume later
       // gives it the camera.
       preview = new CameraPreview(context);
       setupButtons();
       
       
    }
    
    /**
     * Reports RESULT_OK to the caller and closes the screen.
     */
    final View.OnClickListener backListener = new View.OnClickListener() {
 	   public void onClick(final View button) {
 		   setResult(RESULT_OK);
 		   finish();
 	   }
    };
    
    /**
     * Starts the portrait crop with request code 0, which onActivityResult handles.
     */
    final View.OnClickListener extraListener = new View.OnClickListener() {
 	   public void onClick(final View button) {
 		   Intent intent = new Intent(getApplicationContext(), CropPortraitActivity.class);
     
     	   startActivityForResult(intent, 0);
 	   }
    };
    
  
    /* ************************************************************ Camera Preview  Handling */
    
    /**
     * Switches to the image preview layout, removing the camera preview from the
     * old layout, and sets the in-class references to its views such as
     * {@code previewImage}.
     */
    protected final void switchToPreview() {
    	cameraMode = false; //now in preview mode
		// The same preview object is reused across layouts, and a view can have only one parent,
		// so it is detached from the old frame before the content view is replaced.
		if(previewLayout != null) {
			if(previewLayout.indexOfChild(preview) != -1) {
				previewLayout.removeView(preview);
			}
		}
	  	setContentView(R.layout.camera_imagepreview);
	  	// setContentView replaced the whole view hierarchy, so every view reference must be looked
	  	// up again in the new layout.
	  	previewLayout = (FrameLayout) findViewById(R.id.layFrame);
	    previewImage = (ImageView) findViewById(R.id.imgPreview);
	    confirmButton = (ImageButton) findViewById(R.id.btnLeft);
	    retakeButton = (ImageButton) findViewById(R.id.btnRight);

	    setupButtons();
	    
    }
    
    /* ************************************************************ Lifecycle Stuff */
    /*
     * The camera is obtained in onResume() and released in onPause().
     */
     
     @Override
     protected void onResume() {
        super.onResume();
        camera = Camera.open();
        preview.setCamera(camera);
     }
    
     @Override
     protected void onPause() {
        super.onPause();
        if(camera != null) {
           preview.setCamera(null);
           camera.release();
           camera = null;
        }
     }
    
     
    /* ************************************************************ Setup Helpers */
    /** Adds the camera preview and sets up the buttons for the current mode. */
    final void setupButtons() {
    	// Removing the preview first keeps the add below from failing when it is already a child
    	// of this frame. Index 0 keeps it behind the buttons.
    	if(previewLayout.indexOfChild(preview) != -1) {
    		previewLayout.removeView(preview);
    	}
    	previewLayout.addView(preview, 0);
    	
        confirmButton.setOnClickListener(confirmListener);
        if (cameraMode ) {
        retakeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_camera));
        confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_select));
        }
        else
        {
            retakeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_switch));
            confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_btn_share));
            
        }
        retakeButton.setOnClickListener(retakeListener);
        // The still image view is hidden in both modes.
        previewImage.setVisibility(View.GONE);
    }
    
    /* ************************************************************ Taking Picture */
    /** Instructs the {@code camera} to take a picture. */
    
     protected final void takePicture() {
 		// Only the JPEG callback is given; the shutter and raw callbacks are null. This needs the
 		// camera opened in onResume, because onPause sets it to null.
 		camera.takePicture(null, null, pictureCallback);
     }
     /**
      * The PictureCallback instance is passed into {@code camera.takePicture} and 
      * receives the JPEG data of the taken picture. */
      private final Camera.PictureCallback pictureCallback = new PictureCallbackListener(this);
   
     /**
      * Left button: in camera mode it takes the picture; otherwise it opens the portrait crop with
      * request code 0.
      */
     private final View.OnClickListener confirmListener = new View.OnClickListener() {
     	public void onClick(final View v) {
     		
     		if(cameraMode) {
     			takePicture();
     		}
     		else {
         		Intent intent = new Intent(getApplicationContext(), CropPortraitActivity.class);
         		startActivityForResult(intent, 0);
     		}
     	}
     };

     
     /**
      * Right button: in camera mode it leaves the screen; otherwise it rebuilds the preview
      * layout.
      */
     private final View.OnClickListener retakeListener = new View.OnClickListener() {
     	public void onClick(final View v) {
     		
     		if(cameraMode) {
    			onBackPressed();
    		}
    		else {
    		    
        		switchToPreview();
     		}
     		
     	}
     };
     @Override
     protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
     	
        // Only request code 0, the crop screen, is handled; other codes are ignored.
        if (requestCode == 0) {
           if (resultCode == RESULT_OK) {
         	  switchToPreview();
           } else {
              finish();
           }
        }
     }
     
}
