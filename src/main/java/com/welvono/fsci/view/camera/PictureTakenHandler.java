/*
 * Receives the encoded image bytes from the camera and decodes them at a reduced sample size. It
 * then scales the result so it covers the whole display, centers and crops it, and draws it into a
 * display-sized bitmap. That bitmap replaces the activity's capturedBitmap, and the previous one
 * is recycled. showCapturedImage then shows it on the UI thread.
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

    PictureTakenHandler(TakePictureActivity a) {
        activity = a;
    }

    /**
     * Probes only the bounds first. It then raises inSampleSize by one per round and re-reads the
     * bounds until either dimension is no longer larger than the display, and only then decodes
     * the pixels. Example: a 2560x1920 image on an 800x480 display stops at sample size 4, about
     * 640x480, once the width fits.
     */
    private Bitmap loadCarefull(final byte[] data) {

    	WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int maxX = display.getWidth();
        int maxY = display.getHeight();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;     
        BitmapFactory.decodeByteArray(data,0,data.length, options);
        
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        
        int restX = outWidth;
        int restY = outHeight;
        
        // The loop runs only while both sides are too big, so the decoded image can end up smaller
        // than the display on one axis; onPictureTaken scales it back up.
        while ((restX > maxX ) && (restY > maxY)) {
        	options.inSampleSize++;
        	BitmapFactory.decodeByteArray(data,0,data.length, options);
            restX = options.outWidth;
            restY = options.outHeight;
            
            FsciLog.logDebug("restX = " + restX);
            FsciLog.logDebug("restY = " + restY);
        }

        FsciLog.logDebug("finalSampleSize = " + options.inSampleSize);
        
        options.inJustDecodeBounds = false;
        Bitmap res = BitmapFactory.decodeByteArray(data,0,data.length, options);
        FsciLog.logDebug("finalX = "+ res.getWidth());
        FsciLog.logDebug("finalY = "+ res.getHeight());
        return res;
    }

    /*
      * (non-Javadoc)
      * 
      * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[],
      * android.hardware.Camera)
      */
    public void onPictureTaken(byte[] data, Camera camera) {

        Bitmap b1 = loadCarefull(data);
        
        // Resize picture
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        FsciLog.logDebug(String.format("data : %d/%d, screen : %d,%d", b1.getWidth(), b1.getHeight(), width, height));
        
        // Taking the larger ratio makes the image cover the display on both axes, with the other
        // axis overflowing and being cropped. Example: 640x480 on 800x480 gives scaleX 1.25 and
        // scaleY 1.0, so scale is 1.25 and the drawn size is 800x600.
        float scaleX = width / (float) b1.getWidth();
        float scaleY = height / (float) b1.getHeight();
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * b1.getWidth();
        float scaledHeight = scale * b1.getHeight();

        // The destination is exactly display-sized and reuses the decoded bitmap's config.
        Bitmap destBitmap = Bitmap.createBitmap(width, height, b1.getConfig());

        Canvas c = new Canvas(destBitmap);
        Paint p = new Paint();
        p.setFilterBitmap(true);
        p.setAntiAlias(true);
        // Shifts by half the overflow so the crop is centered. In the example above the offset is
        // (800-800)/2 = 0 horizontally and (480-600)/2 = -60 vertically.
        c.translate((width - scaledWidth) / 2, (height - scaledHeight) / 2);
        c.scale(scale, scale);
        c.drawBitmap(b1, 0, 0, p);

        // The earlier capture is recycled before being replaced, so each retake releases the
        // previous bitmap's pixels.
        if (activity.capturedBitmap != null)
            activity.capturedBitmap.recycle();

        activity.capturedBitmap = destBitmap;

        // The intermediate bitmap's pixels are already copied into destBitmap, so it can be
        // recycled here.
        b1.recycle();

        // Display is posted through runOnUiThread inside showCapturedImage rather than done
        // directly in this callback.
        activity.showCapturedImage();
    }
}
