/*
 * Receives the encoded bytes of a captured photo and decodes them at a reduced sample size near
 * the screen size. It then draws the image scaled and centered so that it covers the whole screen,
 * cropping whatever overflows. The result replaces the activity's capturedBitmap, whose old value
 * is recycled, and the activity is then told to show it.
 */
package com.welvono.fsci.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.fsci.controller.storage.FsciLog;

class PictureTakenHandler implements Camera.PictureCallback {
	
	final TakePictureActivity activity;
	
	PictureTakenHandler(TakePictureActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Raises inSampleSize one step at a time, decoding only the bounds each time, until the width
	 * or the height fits the screen, then decodes the pixels once at that sample size. Example: a
	 * 3264x2448 photo on a 1080x1920 screen tries sample sizes 1 and 2 and stops at 1632x1224,
	 * since 1224 already fits the height; the width may still exceed the screen.
	 */
	private Bitmap decodeScaledBitmap(byte[] data) {
		final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		
		int screenX = display.getWidth();
		int screenY = display.getHeight();
		
		// First we decode the dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int restX = options.outWidth, restY = options.outHeight;
		while (true) {
			if (restX <= screenX || restY <= screenY)
				break;
			
			options.inSampleSize++;
			
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			restX = options.outWidth; restY = options.outHeight;
			
			FsciLog.logDebug("restX = " + restX);
			FsciLog.logDebug("restY = " + restY);
		}
		
		FsciLog.logDebug("finalSampleSize = " + options.inSampleSize);
		options.inJustDecodeBounds = false;
		Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
		
		FsciLog.logDebug("finalX = " + rawBitmap.getWidth());
		FsciLog.logDebug("finalY = " + rawBitmap.getHeight());
		
		return rawBitmap;
	}
	
    @Override
	public void onPictureTaken(byte[] data, Camera camera) {
    	Bitmap rawBitmap = decodeScaledBitmap(data);
    	    	
		final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		
		int screenX = display.getWidth();
		int screenY = display.getHeight();
		
    	FsciLog.logDebug(String.format("data : %d/%d, screen : %d,%d",
    			rawBitmap.getWidth(), rawBitmap.getHeight(),
    			screenX, screenY)
    			);
    	
    	// Scaling by the larger of the two ratios makes the image at least as large as the screen
    	// in both directions. Example: 1632x1224 on a 1080x1920 screen gives ratios 0.66 and 1.57,
    	// so the image becomes about 2560x1920 and is shifted left by 740 pixels, cropping both
    	// sides.
    	float widthRatio  = (float) screenX/rawBitmap.getWidth();
    	float heightRatio = (float) screenY/rawBitmap.getHeight();
    	
    	float largestRatio = Math.max(widthRatio, heightRatio); 
    	
    	// We compute ratio to crop data to full screen
    	float finalWidth = (float)rawBitmap.getWidth() * largestRatio;
    	float finalHeight = (float)rawBitmap.getHeight() * largestRatio;
    	
    	// We create a bitmap to draw it in the same size of the screen
    	Bitmap fullSizeBitmap = Bitmap.createBitmap(screenX, screenY, rawBitmap.getConfig() );
    	
    	// We want to place it in the middle
    	Canvas canvas = new Canvas(fullSizeBitmap);
    	Paint paint = new Paint();
    	paint.setFilterBitmap(true);
    	paint.setAntiAlias(true);
    	// The translation comes before the scale, so the centering offset is in screen pixels.
    	canvas.translate((screenX-finalWidth)/2.0F, (screenY-finalHeight)/2.0F);
    	canvas.scale(largestRatio, largestRatio);
    	
    	canvas.drawBitmap(rawBitmap, 0, 0, paint);
        
        // The old capture is recycled before it is replaced, and the raw decode is recycled once
        // it has been drawn into the screen-sized copy.
        if (activity.capturedBitmap != null)
            activity.capturedBitmap.recycle();
        
        activity.capturedBitmap = fullSizeBitmap;
        rawBitmap.recycle();
        
        activity.showCapturedImage();
    }
	
}
