/*
 * Prepares bitmaps for full-screen display and builds contact photos and blurred backdrops with
 * canvas drawing. fitToScreen reads the default display's size and rotation and handles swapped or
 * landscape cases itself. For other rotations it sends the image to applyLowResMode or
 * applyHiResMode, which choose a layout from the modeLowRes or modeHiRes preference. Both of those
 * can call createReflection, which draws the image with a mirrored, gradient-covered copy below
 * it. saveContactPhoto and createBlurredBackground are separate from that path and catch their own
 * exceptions.
 */
package com.welvono.kernel.service;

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
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;

import java.io.ByteArrayOutputStream;

public final class BitmapService {
	private static BitmapService	instance	= null;

	public static BitmapService getInstance() {
		if (BitmapService.instance == null) {
			BitmapService.instance = new BitmapService();
		}
		return BitmapService.instance;
	}

	private BitmapService() {
	}

	public static Bitmap fitToScreen(Bitmap bitmap, Context context) {
		WindowManager wm = (WindowManager) context.getSystemService("window");
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Bitmap pic = bitmap;
		// A null bitmap only shows a toast and is returned as null.
		if (bitmap == null) {
			Toast.makeText(context, context.getString(2131099886), Toast.LENGTH_LONG).show();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int ori = display.getOrientation();
			// Rotations other than 0 and 2 count as landscape.
			boolean isLandscape = (ori != 0) && (ori != 2);

			// Matches an image whose size is the screen's with sides swapped. Example: screen
			// 800x480 and image 480x800 give an 800x480 canvas with the image at x = 400 - 240 =
			// 160, y = -160, centred with 160 rows cut top and bottom.
			if ((width == pic.getHeight()) && (height == pic.getWidth()) && isLandscape) {
				int newWidth = pic.getHeight();
				int newHeight = pic.getWidth();

				pic = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(pic);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setARGB(0xFF, 0, 0, 0);
				paint.setFilterBitmap(true);
				canvas.drawColor(-16777216);
				canvas.drawBitmap(bitmap, newWidth / 2 - newHeight / 2, -(newWidth - newHeight) / 2, paint);

			} else {
				if (isLandscape) {
					int w = pic.getWidth();
					int h = pic.getHeight();
					pic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(pic);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setARGB(255, 0, 0, 0);
					paint.setFilterBitmap(true);
					canvas.drawColor(-16777216);

					// Keeps the aspect ratio, filling the height for images taller than wide and
					// the width otherwise. Example: screen 800x480, image 1000x500 gives factor 2,
					// w = 800, h = 400, px = 0, py = 40.
					float factor = w / (float) h;

					if (factor < 1.0F) {
						w = (int) (factor * height);
						h = height;
					} else {
						h = (int) (width / factor);
						w = width;
					}

					int px = width / 2 - w / 2;
					int py = height / 2 - h / 2;

					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(px, py, px + w, py + h), paint);
				} else {
					// Set when a side times 1.2 is still below the screen side, or both sides are
					// under 256; such images go to applyLowResMode.
					boolean hiRes = false;

					if (bitmap.getWidth() * 1.2D < width) {
						hiRes = true;
					}

					if (bitmap.getHeight() * 1.2D < height) {
						hiRes = true;
					}

					if ((bitmap.getWidth() < 256) && (bitmap.getHeight() < 256)) {
						hiRes = true;
					}

					if (!(hiRes)) {
						// Images close to screen size are stretched to fill it exactly. Example:
						// screen 480x800, image 400x800: 480 is not below 480 and 960 is not below
						// 800, so the flag stays false, and since 400 < 480 the image becomes
						// 480x800.
						if ((bitmap.getWidth() < width) || (bitmap.getHeight() < height)) {

							Bitmap tb = bitmap;
							bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							paint.setARGB(255, 0, 0, 0);
							paint.setFilterBitmap(true);
							canvas.drawBitmap(tb, new Rect(0, 0, tb.getWidth(), tb.getHeight()), new Rect(0, 0, width, height), paint);
						}

					}

					pic = hiRes ? applyLowResMode(bitmap, width, height, prefs) : applyHiResMode(bitmap, width, height, prefs);
				}
			}
		}
		return pic;
	}

	private static Bitmap applyHiResMode(Bitmap bitmap, int width, int height, SharedPreferences prefs) {
		// Reflect / No reflect
		int mode = 0;
		try {
			// parseInt throws on the null default or any non-numeric text, which falls back to
			// mode 0; only mode 1 adds a reflection.
			mode = Integer.parseInt(prefs.getString("modeHiRes", null));
		} catch (Exception e) {
			mode = 0;
		}
		boolean reflect = false;
		if (mode == 1) {
			reflect = true;
		}
		Bitmap pic = bitmap;
		if (reflect) {
			pic = createReflection(bitmap, 0.7F, width, height);
		}
		return pic;
	}

	private static Bitmap applyLowResMode(Bitmap bitmap, int width, int height, SharedPreferences prefs) {
		int mode = 0;

		try {
			mode = Integer.parseInt(prefs.getString("modeLowRes", null));
		} catch (Exception e) {
			mode = 0;
		}

		Bitmap pic = bitmap;
		Paint paint;
		Canvas canvas;

		// Mode 1 draws a faint enlarged copy behind a framed foreground copy; mode 2 uses a
		// reflection at 0.7 scale, and 0 or any other value one at full scale.
		switch (mode) {
		case 1:
			pic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(pic);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setARGB(255, 0, 0, 0);
			// The faint copy is stretched into a square of the larger screen side and centred, so
			// it overflows the shorter side. Example: 480x800 gives the rectangle -160,0 to
			// 640,800.
			int size = Math.max(height, width);
			int iPic1LandX = -(size - width) / 2;
			int iPic1LandY = -(size - height) / 2;
			Rect pic1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect pic1Land = new Rect(iPic1LandX, iPic1LandY, iPic1LandX + size, iPic1LandY + size);

			paint.setFilterBitmap(true);
			canvas.drawRect(0.0F, 0.0F, width, height, paint);
			paint.setARGB(64, 0, 0, 0);

			canvas.drawBitmap(bitmap, pic1, pic1Land, paint);

			// The foreground square is 90% of the shorter side, centred horizontally and raised by
			// using three quarters of the centring offset. Example: 480x800 gives 432, px = 24, py
			// = 184, so the square spans 24..456 by 138..570.
			int factor2 = Math.min(width, height) * 90 / 100;

			int px = -(factor2 - width) / 2;
			int py = -(factor2 - height) / 2;
			Rect potoPlace = new Rect(px, py * 3 / 4, px + factor2, py * 3 / 4 + factor2);
			paint.setARGB(255, 0, 0, 0);
			// A black ring two pixels out, then a white ring one pixel out, leaves a one-pixel
			// black edge around a one-pixel white frame once the image covers the square.
			canvas.drawRect(potoPlace.left - 2, potoPlace.top - 2, potoPlace.right + 2, potoPlace.bottom + 2, paint);
			paint.setARGB(255, 255, 255, 255);
			canvas.drawRect(potoPlace.left - 1, potoPlace.top - 1, potoPlace.right + 1, potoPlace.bottom + 1, paint);
			paint.setARGB(255, 0, 0, 0);
			canvas.drawBitmap(bitmap, pic1, potoPlace, paint);
			break;
		case 0:
		default:
			pic = createReflection(bitmap, 1.0F, width, height);
			break;
		case 2:
			pic = createReflection(bitmap, 0.7F, width, height);
		}

		return pic;
	}

	/**
	 * reflectionGap scales the screen's shorter side, and the image's other side follows its
	 * aspect ratio.
	 */
	private static Bitmap createReflection(Bitmap bitmap, float reflectionGap, int parentWidth, int parentHeight) {
		Bitmap pic = Bitmap.createBitmap(parentWidth, parentHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pic);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(255, 0, 0, 0);
		paint.setFilterBitmap(true);

		float bitmapFactor = (float) bitmap.getWidth() / bitmap.getHeight();
		float reflectionHeight = 0.0F;
		float reflectionWidth = 0.0F;

		if (parentWidth < parentHeight) {
			reflectionWidth = parentWidth * reflectionGap;
			reflectionHeight = reflectionWidth / bitmapFactor;
		} else {
			reflectionHeight = parentHeight * reflectionGap;
			reflectionWidth = reflectionHeight * bitmapFactor;
		}

		Rect bitmapPlace = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		float px = -(reflectionWidth - parentWidth) / 2.0F;
		// Centres the image plus half its height of reflection vertically, clamped at the top.
		// Example: 480x800, gap 1.0, image 400x300 gives 480x360, px = 0, py = (800 - 540) / 2 =
		// 130.
		float py = Math.max(0.0F, -(reflectionHeight * 1.5F - parentHeight) / 2.0F);
		Rect reflectionPlace = new Rect(0, 0, (int) reflectionWidth, (int) reflectionHeight);

		// save and restore undo the first translation so the next translate starts from the
		// origin.
		canvas.save();

		canvas.translate(px, py);
		canvas.drawBitmap(bitmap, bitmapPlace, reflectionPlace, paint);
		canvas.restore();

		// Moving down two heights and flipping y maps 0..h onto py+2h back to py+h, so the
		// mirrored copy sits just below the image; in the example it spans 490 to 850 and is cut
		// at 800.
		canvas.translate(px, py + reflectionHeight + reflectionHeight);
		canvas.scale(1.0F, -1.0F);
		canvas.drawBitmap(bitmap, bitmapPlace, reflectionPlace, paint);

		int[] colors = { -1728053248, -16777216, -16777216 };
		GradientDrawable shader = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		shader.setGradientType(0);
		shader.setGradientRadius(parentWidth * 2);
		shader.setDither(true);
		// The gradient uses the same flipped coordinates, so it covers exactly the mirrored copy.
		shader.setBounds(reflectionPlace);
		shader.draw(canvas);
		return pic;
	}

	public static void saveContactPhoto(Context context, String pic, String name) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			if (prefs.getBoolean("savePicToAndroidPicture", true)) {
				ContactAPI contactApi = ContactAPI.getInstance();

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				Bitmap bitmap = BitmapFactory.decodeFile(Tool.buildDataFilePath(pic, true));

				// Scales so the shorter side becomes 128. Example: 400x300 gives factor 0.4267 and
				// 170x128.
				float factor = 128.0F / Math.min(bitmap.getWidth(), bitmap.getHeight());

				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (factor * bitmap.getWidth()), (int) (factor * bitmap.getHeight()), true);

				Bitmap contactImage = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
				int sx = 0;
				int sy = 0;
				// The offset centres a 128-pixel span on the longer side, and the 96x96 target
				// keeps its top-left 96 pixels. Example: width 170 gives sx = 21.
				if (bitmap.getHeight() > bitmap.getWidth()) {
					sy = (bitmap.getHeight() - 128) / 2;
				} else {
					sx = (bitmap.getWidth() - 128) / 2;
				}
				Canvas canvas = new Canvas(contactImage);

				canvas.translate(-sx, -sy);

				canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
				if ((bitmap != null) && (!(bitmap.isRecycled())))
					bitmap.recycle();
				bitmap = null;

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				contactImage.compress(Bitmap.CompressFormat.PNG, 100, stream);

				// Any failure, including a file that cannot be decoded, is caught below and only
				// logged.
				contactApi.updatePhoto(context, name, stream.toByteArray());

				if ((contactImage != null) && (!(contactImage.isRecycled())))
					contactImage.recycle();
				if ((bitmap != null) && (!(bitmap.isRecycled()))) {
					bitmap.recycle();
				}
			}
		} catch (Exception e) {
			LOG.error("impossible sauver le contact, aaaaaaaaaah", e);
		}
	}

	public static Drawable createBlurredBackground(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		Drawable res = null;
		try {

			DisplayMetrics dp = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService("window");
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dp);
			int fsw = dp.widthPixels;
			int fsh = dp.heightPixels;
			// Shrinking to 1/24 of the screen and scaling back with filtering blurs the image; a
			// screen side under 24 gives a zero size, whose exception makes the method return
			// null.
			Bitmap bt_small = Bitmap.createScaledBitmap(bitmap, fsw / 24, fsh / 24, true);
			Bitmap bt_bg = Bitmap.createScaledBitmap(bt_small, fsw, fsh, true);
			bt_small.recycle();
			Paint _f = new Paint();
			_f.setFilterBitmap(true);
			_f.setAlpha(60);
			Canvas canvas1 = new Canvas(bt_bg);
			// The original is stretched over the blur at alpha 60 of 255, then a uniform colour is
			// laid over everything.
			canvas1.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, dp.widthPixels, dp.heightPixels), _f);
			canvas1.drawColor(1073741824);

			res = new BitmapDrawable(bt_bg);
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

}
