/*
 * Base screen for cropping a still image, shown in a CropView whose zoom is set by a seek bar.
 * onCreate loads the image from the intent's data URI, a "url" extra, or a default drawable.
 * Pressing the save button shows a progress dialog and runs this activity as a Runnable on a new
 * thread. That thread writes the cropped view to a file in the app data folder, named from the
 * "theName" extra. Results return to the UI thread through a Handler created in onCreate: an error
 * task on failure, then in every case the completion task that each subclass supplies.
 */
package com.welvono.kernel.ui.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class CropActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Runnable {
	private Handler handler;
	/**
	 * Key used to build the file name. It falls back to the not-available string only when the
	 * intent has no extras.
	 */
	private String pid;
	private View.OnClickListener saveListener = new SaveClickListener(this);
	ProgressDialog progressDialog = null;
	private Runnable doneRunnable = new DoneRunnable(this);
	private Runnable resultRunnable = new ResultRunnable(this);
	private Runnable errorRunnable = new ErrorRunnable(this);
	Uri imageUri = null;
	String imageUrl = null;
	String theName = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		 final Bundle extras = getIntent().getExtras();
		if(extras != null) {
			pid = extras.getString("theName");
			theName = extras.getString("theName");
		}
		else
			pid = getString(R.string.notAvailable);
       // Created on the UI thread, so the tasks that run() posts execute there rather than on the
       // save thread.
       handler = new Handler();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop);
        
        SeekBar seekZoom = (SeekBar)findViewById(R.id.zoom);
        seekZoom.setOnSeekBarChangeListener(this);
        
        CropView cropView = (CropView) findViewById(R.id.cropview);

		// The data URI takes priority over the "url" extra. When extras exist but hold no "url",
		// no image is loaded at all.
		if(getIntent().getData() != null) {
			imageUri = getIntent().getData();
 		   	cropView.loadFromUri(getIntent().getData(), getContentResolver());
 	    }
		else if(extras != null) {
			if(extras.getString("url") != null) {
				imageUrl = extras.getString("url");
				cropView.loadImage(extras.getString("url"));
	 	       }
		}
		else {
			getContentResolver();
			cropView.loadDefaultImage();
 		   	
 	    }
       
        ImageButton saveView = (ImageButton) findViewById(R.id.btnTip1);
        saveView.setOnClickListener(this);
        
        
        ImageButton rotateView = (ImageButton) findViewById(R.id.btnRotate);
        rotateView.setOnClickListener(saveListener);
        
        
    }
    
    
    
	
	

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		CropView cropView = (CropView) findViewById(R.id.cropview);
		// Maps progress to scale linearly: 0 gives 0.1, 45 gives 1.0, and 100 gives 2.1.
		float remap = (float) ((float) progress + 5f) * 0.02f;
		cropView.setScale(remap);
		
	}


	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onClick(final View v) {
   
  	  progressDialog = ProgressDialog.show(this, "", getText(R.string.saving), true);
        // Saving runs off the UI thread. The dialog stays up until something dismisses it, at the
        // latest onDestroy.
        Thread thread = new Thread((Runnable) this);
        thread.start();
     }
   
     public void run() {
     // An orientation of 0 is passed on to buildDataFilePath as true; any other orientation is
     // passed as false.
     int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
  	 CropView cropView = (CropView) findViewById(R.id.cropview);
        try {
     	   new File(Tool.getDataPath()).mkdir();
        } catch (Exception ex) {
     	   LOG.log("erreur creation reperoitre", ex);
     	   
        }
        
        try {
     	   LOG.log("tentative de sauvegarde pour PID = " + pid);
     	   File target = new File(Tool.buildDataFilePath(pid, rotation == 0));
     	   // Rejects a pid whose resolved path leaves the data folder, for example one containing
     	   // "../".
     	   if (!isInsideDataFolder(target)) {
     		   throw new IOException("invalid file name: " + pid);
     	   }
     	   FileOutputStream os = new FileOutputStream(target);
     	   try {
     		   cropView.writeCroppedImage(os);
     		   os.flush();
     	   } finally {
     		   os.close();
     	   }
        } catch (Exception ex) {
     	   LOG.log("erreur a la sauvegarede de la photo", ex);
     	   handler.post(errorRunnable);
        }
        
        		// This is posted after the error task as well, so the completion task also runs
        		// when saving failed.
        		handler.post(createCompletionTask());
     	}
     
     protected abstract Runnable createCompletionTask();

     private static boolean isInsideDataFolder(final File file) throws IOException {
        String base = new File(Tool.getDataPath()).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/app2" from matching a base of
        // "/data/app".
        if (!base.endsWith(File.separator)) {
           base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
     }
     
     @Override
     public void onDestroy() {
        // Dismissed so the dialog does not outlive the activity's window.
        if (progressDialog != null) {
           progressDialog.dismiss();
           progressDialog = null;
        }
        
        super.onDestroy();
     }
}
