/*
 * Produces screen-sized contact pictures and square contact thumbnails. fitToDisplay reads the
 * display size, classifies the source as low or high resolution, and stretches a high-res image
 * that is still smaller than the screen to fill it. It then passes the result to applyLowResMode
 * or applyHiResMode, which pick a layout from a string preference, and both can use
 * createReflection. saveContactPhoto separately centre-crops a stored picture to a 96-pixel PNG
 * for ContactAPI.
 */
package com.welvono.fscikernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvono.fscikernel.R;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.ByteArrayOutputStream;

public final class BitmapService {

    public static BitmapService instance = null;

    private BitmapService(){}

    /**
     * Draws the image at reflectionAmount times the screen width, centred horizontally, with a
     * mirrored copy below it under a dark gradient. In landscape the image height is instead
     * reflectionAmount times the screen height. Example: 480x800 screen, amount 0.7, 300x400 image gives 336x448
     * drawn at left 72, top 64.
     */
    private static Bitmap createReflection(Bitmap originalImage, float reflectionAmount, int w, int h) {

        Bitmap composite = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(composite);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(0xff, 0,0,0);
        paint.setFilterBitmap(true);

        float proportion = ((float)originalImage.getWidth())/((float)originalImage.getHeight());

        float destHeight= 0;
        float destWidth = 0;

        // Portrait fits by width; landscape and square fit by height.
        if ((w<h )) {
            destWidth = reflectionAmount*w;
            destHeight = destWidth/proportion;
        } else {
            destHeight = reflectionAmount*h;
            destWidth = destHeight*proportion;
        }

        float left = -((destWidth-w)/2);
        // Centres the image plus half its height of reflection vertically, clamped at 0 so it
        // never starts above the canvas.
        float top = Math.max(0,-((1.5f*destHeight-h)/2));

        final Rect srcRect = new Rect(0, 0, originalImage.getWidth(), originalImage.getHeight());
        // Both rects stay at the origin and the translations position them; destRect also bounds
        // the gradient.
        final Rect destRect = new Rect(0, 0, (int) (destWidth), (int) (destHeight));

        canvas.save();
        canvas.translate(left, top);


        canvas.drawBitmap(originalImage, srcRect, destRect, paint);
        canvas.restore();

        // Put image upside down :D

        canvas.translate(left, (top+destHeight)+destHeight);
        // After translating to two image heights below top, flipping y maps destRect onto the band
        // directly under the image. In the javadoc example that band spans 512 to 960, past the
        // 800-pixel canvas.
        canvas.scale(1f, -1f);


        canvas.drawBitmap(originalImage, srcRect, destRect, paint);

        // Draw rectangle

        GradientDrawable dr = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {0x99000000,0xFF000000,0xFF000000});
        dr.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dr.setGradientRadius(w*2);
        dr.setDither(true);
        // The gradient shares the flipped space, so its BOTTOM_TOP start, the translucent 0x99
        // black, lands next to the image and the opaque black lands at the far end.
        dr.setBounds(destRect);
        dr.draw(canvas);


        return composite;
    }

    private static Bitmap applyHiResMode(Bitmap targetBitmap, int w, int h, SharedPreferences settings) {
        int mode = 0;

        final String PREFERENCE_KEY = "modeHiRes";
        try {
            // A missing or non-numeric preference makes parseInt throw, leaving mode at 0.
            mode  = Integer.parseInt(settings.getString(PREFERENCE_KEY, null));
        } catch (Exception e) {}


        switch (mode) {
            case 0: //Standard
                return targetBitmap;
            case 1: //Reflection
                return createReflection(targetBitmap,0.7f,w,h);
        }
        return targetBitmap;
    }

    public static Bitmap fitToDisplay(Bitmap sourceBitmap, Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int w = display.getWidth();
        int h = display.getHeight();

        // A null source shows a toast and returns null.
        if (sourceBitmap==null) {
            Toast.makeText(context, context.getString(R.string.error_cantInflateContact), Toast.LENGTH_LONG).show();
            return null;
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        // Low-res means under 1/1.2 of the screen in either dimension, or under 256 in both.
        // Example on 480x800: 400x660 is low-res because 660*1.2=792 is below 800, even though
        // 400*1.2=480 is not below 480.
        boolean lowRes = false;
        if (sourceBitmap.getWidth() * 1.2 < w) {
            lowRes = true;
        }
        if (sourceBitmap.getHeight() * 1.2 < h) {
            lowRes = true;
        }

        if ((sourceBitmap.getWidth()<256)&&(sourceBitmap.getHeight()<256)) {
            lowRes = true;
        }

        Bitmap targetBitmap = sourceBitmap;

        // Stretching ignores aspect ratio, and larger images pass through at their own size.
        // Example on 480x800: 460x900 is not low-res but is narrower than the screen, so it
        // becomes 480x800.
        if ((!lowRes) && ((sourceBitmap.getWidth()<w)||(sourceBitmap.getHeight()<h))) {
            // Stretch the picture to the screen size
            targetBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setARGB(0xff, 0,0,0);
            paint.setFilterBitmap(true);

            Rect rSrc = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Rect rDest = new Rect(0, 0, w, h);

            canvas.drawBitmap(sourceBitmap, rSrc, rDest, paint);
        }

        Bitmap outBitmap = null;

        if (lowRes)
            outBitmap = applyLowResMode(targetBitmap, w,h,settings);
        else
            outBitmap=applyHiResMode(targetBitmap, w,h,settings);


        return outBitmap;
    }

    public static BitmapService getInstance() {
        if (instance==null) {
            instance=new BitmapService();
        }
        return instance;
    }

    public static void saveContactPhoto(Context context, String bitmapFile, String contactId) {
        try {

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

    		if (settings.getBoolean("savePicToAndroidPicture", true)) {
    	    	Canvas canvas;

    	    	int targetSize = 96;
    	    	ContactAPI ad = ContactAPI.getInstance();

    	    	Paint paint = new Paint();
    	    	paint.setAntiAlias(true);
    	    	float K=1;

    	    	// An undecodable file gives null, so the next line throws; the catch logs it and
    	    	// nothing is saved.
    	    	Bitmap displayBitmap = BitmapFactory.decodeFile(Tool.getPicturePath(context, bitmapFile, false));

    	    	// K scales the shorter side to 96. Example: 300x400 gives K=0.32 and a 96x128
    	    	// scaled image.
    	    	if (displayBitmap.getHeight()>displayBitmap.getWidth()) {
    	    		K=((float)targetSize)/((float)displayBitmap.getWidth());
    	    	} else {
    	    		K=((float)targetSize)/((float)displayBitmap.getHeight());
    	    	}

    	    	int newW = (int) (displayBitmap.getWidth()*K);
    	    	int newH = (int) (displayBitmap.getHeight()*K);

    	    	Bitmap sourceBitmap = Bitmap.createScaledBitmap(displayBitmap,newW,newH,true);

    	    	Bitmap saveBitmap = Bitmap.createBitmap(targetSize,targetSize, Bitmap.Config.ARGB_8888);

    	    	canvas = new Canvas(saveBitmap);

    	    	int offsetX = 0;
    	    	int offsetY = 0;

    	    	// The overflow is split evenly: for 96x128, offsetY is 16, so rows 16 to 111 fill
    	    	// the square.
    	    	if (sourceBitmap.getHeight()>sourceBitmap.getWidth()) {
    	    		offsetY =((sourceBitmap.getHeight()-targetSize)/2);
    	    	} else {
    	    		offsetX =((sourceBitmap.getWidth()-targetSize)/2);
    	    	}

    	    	canvas.translate(-offsetX, -offsetY);
    	    	canvas.drawBitmap(sourceBitmap, 0,0, paint);

                if (sourceBitmap!=null) {
                    if (!sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                    }
                }

    	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	    	saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

    	    	ad.setContactPhoto(context, contactId, baos.toByteArray());
                

    	    	
    	    	if (saveBitmap!=null) {
    	    		if (!saveBitmap.isRecycled()) {
    	    			saveBitmap.recycle();
    	    		}
    	    	}
    	    	if (sourceBitmap!=null) {
    	    		if (!sourceBitmap.isRecycled()) {
    	    			sourceBitmap.recycle();
    	    		}
    	    	}
    		}
    	} catch (Exception e) {
    		Log.error("impossible sauver le contact, aaaaaaaaaah",e);
    	}
       
    }

    /**
     * modeLowRes is parsed as in applyHiResMode. 1 frames the photo over a faint backdrop and 2
     * draws the reflection at 0.7. 0, a missing value or any other number draws the reflection at
     * full screen size.
     */
    private static Bitmap applyLowResMode(Bitmap targetBitmap,int w, int h, SharedPreferences settings) {
        int mode = 0;

        final String PREFERENCE_KEY = "modeLowRes";
        try {
            mode  = Integer.parseInt(settings.getString(PREFERENCE_KEY, null));
        } catch (Exception e) {}


        switch (mode) {
            default: //Standard
                return createReflection(targetBitmap,1,w,h);
            case 1: //iPhone Like
                Bitmap withBacklight = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                Canvas backlightCanvas = new Canvas(withBacklight);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setARGB(0xff, 0,0,0);

                // The backdrop is the image stretched to a centred square as large as the longer
                // screen side. Example on 480x800: 800 wide at left -160.
                int maxSize = Math.max(h, w);

                int offX = -(maxSize-w)/2;
                int offY = -(maxSize-h)/2;

                Rect rSrc = new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
                Rect rDest = new Rect(offX, offY, offX+maxSize, offY+maxSize);

                p.setFilterBitmap(true);
                backlightCanvas.drawRect(0,0,w,h,p);

                // Alpha 0x40 draws the backdrop at about a quarter opacity.
                p.setARGB(0x40, 0,0,0);
                backlightCanvas.drawBitmap(targetBitmap, rSrc, rDest, p);

                // The framed photo is a square 90% of the shorter side, centred horizontally, and
                // uses three quarters of the vertical offset so it sits high. Example on 480x800:
                // 432 wide at left 24 and top 138, where centred would be 184.
                int photoSize = Math.min(w,h)*9/10;

                offX = -(photoSize-w)/2;
                offY = -(photoSize-h)/2;


                Rect r2Src = new Rect(offX,(3*offY)/4,photoSize+offX,((3*offY)/4)+photoSize);

                p.setARGB(0xff, 0,0,0);
                // The overlapping filled rects under the photo leave a 1-pixel white border with a
                // 1-pixel black line outside it.
                backlightCanvas.drawRect(r2Src.left-2,r2Src.top-2,r2Src.right+2,r2Src.bottom+2,p);
                p.setARGB(0xff, 0xff,0xff,0xff);
                backlightCanvas.drawRect(r2Src.left-1,r2Src.top-1,r2Src.right+1,r2Src.bottom+1,p);
                p.setARGB(0xff, 0,0,0);
                backlightCanvas.drawBitmap(targetBitmap, rSrc, r2Src, p);

                return withBacklight;
            case 2: //Reflection
                return createReflection(targetBitmap,0.7f,w,h);
        }
    }
}
