/*
 * Turns a decoded picture into a screen-sized wallpaper bitmap and also prepares contact pictures.
 * renderBitmap reads the default display size and orientation: landscape input goes to one of two
 * centering helpers, and portrait input is classed low- or high-resolution. High-resolution input
 * smaller than the screen is first stretched to it, then onLowRes or onHiRes picks a layout
 * (mirror reflection or framed square over a dimmed backdrop) from a preference string.
 * savedPictureToAndroidContacts crops a contact's file into a square PNG and hands it to
 * ContactBDDService.setData. getBlurredBitmap and loadMinimumBitmapForRect are standalone helpers
 * for a blurred backdrop and sample-size-limited decoding.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.MiniContact;

import java.io.ByteArrayOutputStream;

public final class BitmapService {

	public static Bitmap renderBitmap(Bitmap bitmap, Context mContext) {
		LOG.i("renderBitmap");

		Bitmap resBitmap = bitmap;

		// Taille de l'écran
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// A null input shows the loading-error toast and null is returned, since resBitmap is
		// still null.
		if (resBitmap == null) {
			LOG.i("error loading picure ?");
			Toast.makeText(mContext, mContext.getString(R.string.errorLoading), Toast.LENGTH_LONG).show();
		} else {

			// On recupere les preferences
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

			// On défini basse définition
			boolean lowRes = false;

			// On défini Landscape
			int orientation = display.getOrientation();
			boolean landscape = (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180);
			// The picture already has the screen's size with sides swapped, so it is only
			// recentred; other landscape pictures are fitted by ratio. Neither landscape branch
			// reaches onLowRes or onHiRes.
			if (width == bitmap.getHeight() && height == bitmap.getWidth() && landscape) {
				resBitmap = getSimpleRotatedBitmap(bitmap);
			} else if (landscape) {
				resBitmap = getRotatedBitmap(bitmap, width, height);
			} else {
				// On defini la basse resolution
				if (1.2 * resBitmap.getWidth() < width) {
					lowRes = true;
				}

				if (1.2 * resBitmap.getHeight() < height) {
					lowRes = true;
				}

				// Any picture under 256 on both sides is low-res, whatever the screen size.
				if (resBitmap.getWidth() < 256 && resBitmap.getHeight() < 256) {
					lowRes = true;
				}

				// On etire la bitmap source a la taille de l'ecran
				if (!lowRes && (resBitmap.getWidth() < width || resBitmap.getHeight() < height)) {
					Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

					Canvas c = new Canvas(outBitmap);
					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setARGB(0xff, 0, 0, 0);
					p.setFilterBitmap(true);

					Rect src = new Rect(0, 0, resBitmap.getWidth(), resBitmap.getHeight());
					Rect dst = new Rect(0, 0, width, height);
					c.drawBitmap(resBitmap, src, dst, p);

					resBitmap = outBitmap;

				}
				// On determine le type de rendu (basse définition ou haute définition
				if (lowRes) {
					resBitmap = onLowRes(resBitmap, width, height, sp);

				} else {
					resBitmap = onHiRes(resBitmap, width, height, sp);
				}
			}
		}
		// On renvoi la bitmap finale
		return resBitmap;
	}

	/**
	 * Draws the source unscaled and centred on a canvas whose width and height are the source's
	 * height and width. A 480x800 source gives an 800x480 canvas with the source drawn at (160,
	 * -160), so its centre lands on (400, 240).
	 */
	private static Bitmap getSimpleRotatedBitmap(Bitmap bitmap){
		int w = bitmap.getHeight();
		int h = bitmap.getWidth();

		Bitmap res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(res);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setARGB(0xff, 0, 0, 0);
		p.setFilterBitmap(true);

		c.drawColor(0xff000000);

		c.drawBitmap(bitmap, (w/2-h/2), -(w-h)/2, p);

		return res;
	}

	private static Bitmap getRotatedBitmap(Bitmap bitmap, int width, int height){
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(res);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setARGB(0xff, 0, 0, 0);
		p.setFilterBitmap(true);
		c.drawColor(0xff000000);

		int destWidth;
		int destHeight;
		// This fits the picture inside the screen keeping its ratio. Example: 600x800 on an
		// 800x480 screen gives ratio 0.75, a 360x480 target and deltaX 220. A picture wider than
		// the screen is matched on width.
		float ratio = ((float)w/h);
		if(ratio < ((float)width/height)){ //image verical
			destHeight = height;
			destWidth = (int)(height*ratio);
		} else { //si (ratio >= width/height) image horizontal
			destWidth = width;
			destHeight = (int)(width/ratio);
		}

		// Halving both sides centres the fitted rect; the leftover bands stay black from
		// drawColor.
		int deltaX = (width/2-destWidth/2);
		int deltaY = (height/2-destHeight/2);

		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(deltaX, deltaY, deltaX+destWidth, deltaY+destHeight);

		c.drawBitmap(bitmap, src, dst, p);

		return res;
	}

	public static Bitmap onHiRes(Bitmap bitmap, int width, int height, SharedPreferences sp){
		Bitmap resBitmap = bitmap;
		int modeHiRes = 0;
		try{
			// A missing key makes parseInt throw, so the mode stays 0 and the picture is returned
			// unchanged; only "1" applies the mirror at 0.7 scale.
			modeHiRes = Integer.parseInt(sp.getString("modeHiRes", null));
		} catch (Exception ex){}

		Bitmap outBitmap;

		if (modeHiRes == 1) {
			// Nous rendons l'effet miroir
			outBitmap = BitmapService.getMirrorBitmap(resBitmap, 0.7f, width,height);
			resBitmap = outBitmap;
		}

		return resBitmap;
	}

	public static Bitmap onLowRes(Bitmap bitmap, int width, int height, SharedPreferences sp){
		Bitmap resBitmap = bitmap;
		int modeLowRes = 0;
		try{
			// Mode "1" gives the framed square, "2" a 0.7 mirror, and any other value, including a
			// missing or unparseable one, a full-width mirror.
			modeLowRes = Integer.parseInt(sp.getString("modeLowRes", null));
		} catch (Exception ex){}

		Bitmap outBitmap;

		switch (modeLowRes) {
		case 1:
			outBitmap = BitmapService.getDoubleBackBitmap(resBitmap, width,height);
			resBitmap = outBitmap;
			break;
		case 2:
			outBitmap = BitmapService.getMirrorBitmap(resBitmap, 0.7f, width,height);
			resBitmap = outBitmap;
			break;
		default:
			// Nous rendons l'effet miroir
			outBitmap = getMirrorBitmap(resBitmap, 1.0f, width,height);
			resBitmap = outBitmap;
			break;
		}

		return resBitmap;
	}

	protected static Bitmap getDoubleBackBitmap(Bitmap bitmap, int width, int height){
		Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(outBitmap);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setARGB(0xff, 0, 0, 0);

		// The backdrop is a square as big as the longer screen side, centred, so it overflows the
		// shorter side. On 480x800: dest 800, dx -160, dy 0, drawn into (-160,0)-(640,800).
		int dest = Math.max(height, width);
		int dx = -(dest - width) / 2;
		int dy = -(dest - height) / 2;

		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(dx, dy, dest + dx, dest + dy);

		p.setFilterBitmap(true);
		// The paint is still opaque black here, so the screen is filled black first; the backdrop
		// then drawn at alpha 64 appears as a dark ghost of the picture.
		c.drawRect(0, 0, width, height, p);
		p.setARGB(64, 0, 0, 0);
		c.drawBitmap(bitmap, src, dst, p);

		// The foreground square is 90% of the shorter side, horizontally centred, with its top
		// offset cut to three quarters so it sits above centre. On 480x800: clipSize 432, dx 24,
		// dy 184, top 138.
		int clipSize = Math.min(width, height) * 90 / 100;
		dx = -(clipSize - width) / 2;
		dy = -(clipSize - height) / 2;
		Rect clipRect = new Rect(dx, dy * 3 / 4, dx + clipSize, dy * 3 / 4 + clipSize);

		p.setARGB(0xff, 0, 0, 0);
		// A 2-pixel black outline and then a 1-pixel white one are drawn, so the square drawn over
		// them leaves a white line inside a black line. The picture is stretched into the square
		// without keeping its ratio.
		c.drawRect(clipRect.left-2, clipRect.top-2, clipRect.right+2, clipRect.bottom+2, p);
		p.setARGB(0xff, 0xff, 0xff, 0xff);
		c.drawRect(clipRect.left-1, clipRect.top-1, clipRect.right+1, clipRect.bottom+1, p);

		p.setARGB(0xff, 0, 0, 0);
		c.drawBitmap(bitmap, src, clipRect, p );

		return outBitmap;
	}

	protected static Bitmap getMirrorBitmap(Bitmap bitmap, float fact, int width, int height){
		Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(outBitmap);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setARGB(0xff, 0, 0, 0);
		p.setFilterBitmap(true);

		float ratioSrc = ((float) bitmap.getWidth()) / bitmap.getHeight();
		float dx, dy, fx, fy, gapY;

		// The scaled picture spans fact times the shorter screen side. On 480x800 with fact 0.7
		// and a 300x400 source: fx 336, fy 448, dx 72.
		if (width < height) {
			fx = width * fact;
			fy = fx / ratioSrc;
		} else {
			fy = height * fact;
			fx = fy * ratioSrc;
		}

		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		dx = -(fx - width) / 2;
		gapY = -(fy - height) / 8;
		dy = 0;

		Rect dst = new Rect(0, 0, (int) fx, (int) fy);
		c.save();
		c.translate(dx, dy);
		c.drawBitmap(bitmap, src, dst, p);
		c.restore();

		// After the flip, y maps to 2*fy - y, so the reflected copy fills the band from fy to 2*fy
		// directly under the upright picture.
		c.translate(dx, dy + fy + fy);
		c.scale(1, -1);
		c.drawBitmap(bitmap, src, dst, p);

		// The gradient is drawn in the flipped coordinates, so its half-transparent end sits at
		// the seam with the upright picture and it turns opaque black further down, fading the
		// reflection out.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0x99000000, 0xff000000, 0xff000000 });
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setGradientRadius(width * 2);
		gradient.setDither(true);
		gradient.setBounds(dst);
		gradient.draw(c);

		return outBitmap;
	}

	public static void savedPictureToAndroidContacts(Context context,MiniContact contact) {
		// Unknown and pictureless contacts only refresh the shared placeholder bitmaps in
		// ContactService; nothing is written to the contacts provider for them.
		if(contact.isUnknownContact()){
			ContactService.updateUnknownBitmap();
			return;
		}
		if(contact.isPicturelessContact()){
			ContactService.updatePicturelessBitmap();
			return;
		}
		try{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

			// The preference defaults to true, so pictures are written unless the user turned this
			// off.
			if(sp.getBoolean("savePicToAndroidPicture", true)){
				// Create a paint with antialias mode
				Paint paint = new Paint();
				paint.setAntiAlias(true);

				// Resize
				Bitmap bitmap = BitmapFactory.decodeFile(contact.getFileName(context, true));
				int max = 96;
				if(Build.VERSION.SDK_INT>=14) max = 512;
				float ratio = 1;
				// The ratio makes the shorter side equal max. A 600x900 file with max 512 scales
				// by about 0.853 to 512x768, and deltaY (768-512)/2 = 128 keeps the middle
				// 512x512.
				if(bitmap.getHeight()>bitmap.getWidth()){
					ratio = ((float)max)/bitmap.getWidth() ;
				} else {
					ratio = ((float)max)/bitmap.getHeight();
				}
				int destX = (int) (bitmap.getWidth()  * ratio);
				int destY = (int) (bitmap.getHeight() * ratio);
				Bitmap bitmapRes = Bitmap.createScaledBitmap(bitmap, destX, destY, true);

				// Crop the centered square of the picture
				Bitmap res = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);

				int deltaY = 0;
				int deltaX = 0;
				if(bitmapRes.getHeight()>bitmapRes.getWidth()){
					deltaY = (bitmapRes.getHeight()-max)/2;
				} else {
					deltaX = (bitmapRes.getWidth()-max)/2;
				}

				Canvas canvas = new Canvas(res);
				canvas.translate(-deltaX, -deltaY);
				canvas.drawBitmap(bitmapRes, 0, 0, paint);

				// recycle to avoid java.lang.OutOfMemory
				if (bitmapRes != null && !bitmapRes.isRecycled()) {
					bitmapRes.recycle();
					bitmapRes = null;
				}

				// Compress
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value has no effect. The bytes are stored on the
				// contact's first raw contact through ContactBDDService.setData.
				res.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bytes = baos.toByteArray();
				ContactBDDService.setData(context, contact, bytes);

				// recycle
				if (res != null && !res.isRecycled()) {
					res.recycle();
					res = null;
				}
				if (bitmapRes != null && !bitmapRes.isRecycled()) {
					bitmapRes.recycle();
					bitmapRes = null;
				}

			}
		} catch (Exception ex){
			LOG.e("impossible sauver le contact, aaaaaaaaaah", ex);
		}

	}

	public static Drawable getBlurredBitmap(Bitmap src, Context mContext){
		BitmapDrawable drawable = null;
		if (src == null){
			return null;
		}
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

			// Shrinking to a 24th of the screen and scaling back up with filtering is the blur. A
			// 480x800 screen goes through 20x33. A screen side under 24 pixels gives 0, the call
			// throws, and null is returned.
			Bitmap smallBitmap = Bitmap.createScaledBitmap(src, dm.widthPixels/24, dm.heightPixels/24, true);
			Bitmap blurredBitmap = Bitmap.createScaledBitmap(smallBitmap, dm.widthPixels, dm.heightPixels, true);
			smallBitmap.recycle();

			// Draw to bitmap to get edge blur
			Paint blurPaint = new Paint();
			blurPaint.setFilterBitmap(true);
			// The sharp original is laid over the blur at alpha 60 of 255, then the whole image is
			// darkened by a quarter-opaque black fill.
			blurPaint.setAlpha(60);

			// Draw bitmap
			Canvas c = new Canvas(blurredBitmap);
			Rect rsrc = new Rect(0, 0, src.getWidth(), src.getHeight());
			Rect rdest = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
			c.drawBitmap(src, rsrc ,rdest, blurPaint);

			// Add darken
			c.drawColor(0x40000000);

			drawable =  new BitmapDrawable(blurredBitmap);
		} catch (Exception ex){
			return null;
		}

		return drawable;
	}

	public static Bitmap loadMinimumBitmapForRect(String fileName, Rect rect){
		Bitmap bitmap = null;
		BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
		sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		sBitmapOptions.inJustDecodeBounds = true;

		int selectedSampleSize = 0;

		// Only bounds are decoded here, trying factors from 10 down to 1. If none covers the rect,
		// 0 is passed on, which the decoder treats as 1 (full size).
		for(int i=10; i>0; i--){
			sBitmapOptions.inSampleSize = i;
			try{
				BitmapFactory.decodeFile(fileName, sBitmapOptions);
			} catch (Exception ex){
				return bitmap;
			}

			// Plus grand facteur de reduction qui couvre encore le rectangle
			if (sBitmapOptions.outWidth >= rect.width() && sBitmapOptions.outHeight >= rect.height()) {
				selectedSampleSize = i;
				break;
			}
		}

		sBitmapOptions.inJustDecodeBounds = false;
		sBitmapOptions.inSampleSize = selectedSampleSize;
		try{
			bitmap = BitmapFactory.decodeFile(fileName, sBitmapOptions);
		} catch (Exception ex){
		}
		return bitmap;
	}
}
