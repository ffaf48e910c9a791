/*
 * Decodes images from streams and files at a reduced sample size, reshapes photos to the screen
 * for display, and writes square contact photos to the contact provider. renderForDisplay reads
 * the default display's size and rotation, then takes one of three paths: redraw into swapped
 * dimensions, letterbox on black, or, in portrait, an optional stretch followed by a low- or
 * high-resolution treatment chosen by the "modeLowRes" and "modeHiRes" preference strings. Those
 * treatments call addReflection or addBorderedFrame, each of which paints into a new ARGB_8888
 * bitmap of the target size. Both decode entry points size their decode through
 * calculateInSampleSize. saveContactPhoto scales and center-crops the contact's file to a square
 * PNG and passes the bytes to ContactCache.setContactPhoto.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.MiniContact;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Utility class for bitmap decoding, transformations and rendering.
 */
public final class BitmapUtils {

	// --- Calcul de la taille d'échantillonnage ---

	/**
	 * Calcule un inSampleSize adapté aux dimensions demandées.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Reads the bounds filled in by an earlier inJustDecodeBounds decode. The factor is the
		// smaller of the two rounded ratios. Example: a 4000x3000 image requested at 1000x1000
		// gives round(3.0)=3 for height and round(4.0)=4 for width, so 3 is returned.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// If both sides already fit, the factor stays 1 and the image decodes at full size.
		if (height > reqHeight || width > reqWidth) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
			final int inSampleSizeFinal = Math.round((float) width / (float) reqWidth);
			inSampleSize = inSampleSize < inSampleSizeFinal ? inSampleSize : inSampleSizeFinal;
		}
		return inSampleSize;
	}

	// --- Recadrage paysage ---

	/**
	 * Redessine une bitmap, centrée, dans une bitmap aux dimensions inversées.
	 */
	private static Bitmap cropToSquare(Bitmap bitmap) {
		// The output takes the source's dimensions swapped, so a landscape source yields a
		// portrait canvas.
		final int width = bitmap.getHeight();
		final int height = bitmap.getWidth();
		final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);
		paint.setFilterBitmap(true);

		// Fills with opaque black so any area the source does not cover shows as black bands.
		canvas.drawColor(0xFF000000);
		// Example: an 800x600 source gives a 600x800 output, and the source is drawn at (300-400,
		// -(600-800)/2) = (-100, 100). It is centered on both axes, with its sides cut off and
		// black above and below.
		canvas.drawBitmap(bitmap, width / 2 - height / 2, -((width - height) / 2), paint);
		return output;
	}

	// --- Effet de réflexion ---

	protected static Bitmap addReflection(Bitmap bitmap, float scale, int width, int height) {
		final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);
		paint.setFilterBitmap(true);

		// Width-to-height ratio, used to keep the photo's proportions when it is resized.
		final float photoWH = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		float newWidth, newHeight;
		// On a portrait target the width is scaled and the height follows the ratio; otherwise the
		// height is scaled. Example: a 480x800 target, scale 0.7 and a 400x300 photo give newWidth
		// 336 and newHeight 336/1.333 = 252.
		if (width < height) {
			newWidth = width * scale;
			newHeight = newWidth / photoWH;
		} else {
			newHeight = height * scale;
			newWidth = newHeight * photoWH;
		}

		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Centers horizontally. With the example above, -(336-480)/2 = 72.
		final float dx = -(newWidth - width) / 2;
		final float dy = -(newHeight - height) / 8;
		final Rect bounds = new Rect(0, 0, (int) newWidth, (int) newHeight);

		float posY = 0;

		// save/restore keeps this translate from carrying into the mirrored draw below.
		canvas.save();
		canvas.translate(dx, posY);
		canvas.drawBitmap(bitmap, src, bounds, paint);
		canvas.restore();

		// posY starts at 0, so this is 2*newHeight. After the vertical flip the copy spans
		// newHeight to 2*newHeight, directly below the first copy.
		posY = newHeight + (posY + newHeight);
		canvas.translate(dx, posY);
		// Mirrors vertically around the translated origin, so the second draw is the upside-down
		// reflection.
		canvas.scale(1, -1);
		canvas.drawBitmap(bitmap, src, bounds, paint);

		// The canvas is still flipped, so the gradient's bottom colour lands at the edge touching
		// the photo. That colour is partly transparent black, and the gradient reaches opaque
		// black at the far edge, darkening the reflection away from the photo.
		final GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { 0x99000000, 0xFF000000, 0xFF000000 });
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setGradientRadius(width * 2);
		gd.setDither(true);
		gd.setBounds(bounds);
		gd.draw(canvas);

		return output;
	}

	// --- Bordure blanche encadrée ---

	protected static Bitmap addBorderedFrame(Bitmap bitmap, int width, int height) {
		final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);

		// The backdrop is the photo stretched to a square on the larger target side and centered,
		// so it overflows the shorter side.
		final int size = Math.max(height, width);
		final int dx = -(size - width) / 2;
		final int dy = -(size - height) / 2;
		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final Rect bounds = new Rect(dx, dy, size + dx, size + dy);

		final int dpi = 2;
		paint.setFilterBitmap(true);
		// The paint is opaque black here, so the whole output starts black.
		canvas.drawRect(0, 0, width, height, paint);

		// An alpha of 0x40 draws the backdrop at about a quarter opacity over the black, dimming
		// it.
		paint.setARGB(0x40, 0x00, 0x00, 0x00);
		canvas.drawBitmap(bitmap, src, bounds, paint);

		// Cadre
		final int sizeImage = Math.min(width, height) * 90 / 100;
		// The foreground square is 90% of the shorter side, centered horizontally. Example on
		// 480x800: sizeImage 432, dxImage 24, dyImage 184.
		final int dxImage = -((sizeImage - width) / 2);
		final int dyImage = -((sizeImage - height) / 2);
		// Taking 3/4 of the vertical offset lifts the frame above center. In the example the top
		// is 138 and the bottom 570.
		final Rect frame = new Rect(dxImage, dyImage * 3 / 4, sizeImage + dxImage, sizeImage + dyImage * 3 / 4);
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);
		// A black rectangle 2 pixels larger on every side, then a white one 1 pixel larger
		// (dpi/2), leave a thin black outline around a white border.
		canvas.drawRect(frame.left - dpi, frame.top - dpi, frame.right + dpi, frame.bottom + dpi, paint);
		paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		canvas.drawRect(frame.left - dpi / 2, frame.top - dpi / 2, frame.right + dpi / 2, frame.bottom + dpi / 2, paint);
		// Alpha is reset to opaque so the framed photo is drawn at full strength over the white
		// rectangle.
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);
		canvas.drawBitmap(bitmap, src, frame, paint);

		return output;
	}

	// --- Rendu principal ---

	/**
	 * Rend une photo pour l'affichage sur l'écran cible.
	 */
	public static Bitmap renderForDisplay(Bitmap bitmap, Context context) {
		FsciLog.logInfo("renderBitmap");

		// The target size comes from the default display in its current rotation.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int targetWidth = display.getWidth();
		int targetHeight = display.getHeight();

		// A null input shows the errorLoading toast and returns null, so callers must handle null.
		if (bitmap == null) {
			FsciLog.logInfo("error loading picure ?");
			Toast.makeText(context, context.getString(R.string.errorLoading), Toast.LENGTH_LONG).show();
			return null;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// getOrientation gives the rotation; 0 and 180 degrees count as portrait.
		final int rotation = display.getOrientation();
		final boolean isPortrait = ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180));
		// True when the bitmap's dimensions equal the screen's swapped, meaning the picture
		// matches the screen turned sideways.
		final boolean isSquared = (targetWidth == bitmap.getHeight()) && (targetHeight == bitmap.getWidth());

		if (isSquared && !isPortrait) {
			bitmap = cropToSquare(bitmap);
		} else if (!isPortrait) {
			// Mode paysage : letterboxing
			bitmap = letterbox(bitmap, targetWidth, targetHeight);
		} else if (isPortrait) {
			// Low resolution means the screen exceeds the bitmap by more than 20% on either side,
			// or both sides are under 256. Example: 400x700 on 480x800 gives 480 < 480 false and
			// 840 < 800 false, so it is not low resolution.
			final boolean lowRes = (bitmap.getWidth() * 1.2 < targetWidth) || (bitmap.getHeight() * 1.2 < targetHeight)
					|| (bitmap.getWidth() < 256 && bitmap.getHeight() < 256);

			// A bitmap that is not low resolution but is smaller than the screen on a side is
			// stretched to exactly the screen size, without keeping its proportions. The 400x700
			// example becomes 480x800.
			if (!lowRes && (bitmap.getWidth() < targetWidth || bitmap.getHeight() < targetHeight)) {
				final Bitmap expandedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(expandedBitmap);
				final Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setARGB(0xFF, 0x00, 0x00, 0x00);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
						new Rect(0, 0, targetWidth, targetHeight), paint);
				bitmap = expandedBitmap;
			}

			// The low and high resolution preferences pick different sets of effects.
			if (lowRes)
				bitmap = scaleForLowRes(bitmap, targetWidth, targetHeight, preferences);
			else
				bitmap = scaleForHiRes(bitmap, targetWidth, targetHeight, preferences);
		}

		return bitmap;
	}

	// --- Décodage d'images ---

	/**
	 * Decode a bitmap from an InputStream efficiently, with inSampleSize.
	 */
	public static Bitmap decodeSampledStream(InputStream is, int reqWidth, int reqHeight) {
		// Buffers the whole stream in memory so it can be decoded twice, once for bounds and once
		// for pixels.
		byte[] buffer = new byte[1024];
		int len;
		Bitmap bitmap = null;
		byte[] content = new byte[0];
		int pos = 0;

		try {
			// Avoids multiple InputStream reads
			while ((len = is.read(buffer)) > -1) {
				if (len != 0) {
					// When full, the array grows to twice the needed length. Example: the first
					// 1024-byte read gives a capacity of 2048.
					if (pos + len > content.length) {
						byte[] b = content;
						content = new byte[(pos + len) * 2];
						System.arraycopy(b, 0, content, 0, pos);
					}
					System.arraycopy(buffer, 0, content, pos, len);
					pos += len;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Only bounds are decoded here, to size the sample factor.
			BitmapFactory.decodeByteArray(content, 0, pos, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			// RGB_565 stores 2 bytes per pixel with no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(content, 0, pos, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decode a bitmap from an InputStream for a given ressource size (Rect).
	 */
	public static Bitmap decodeStreamForRect(InputStream is, Rect rect) {
		return decodeSampledStream(is, rect.width(), rect.height());
	}

	/**
	 * Decode a bitmap from a file path, sampled to fit the given rect.
	 */
	public static Bitmap decodeSampledFile(String filepath, Rect rect) {
		// The file is opened twice: first for bounds only, then for the sampled decode. decodeFile
		// returns null if the file cannot be decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		options.inSampleSize = calculateInSampleSize(options, rect.width(), rect.height());
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filepath, options);
		return bm;
	}

	// --- Sauvegarde dans le provider de contacts ---

	/**
	 * Write the photo to the contact provider.
	 */
	public static void saveContactPhoto(Context context, MiniContact contact) {
		// Unknown and pictureless contacts only clear a cache in ContactBitmapService and write
		// nothing to the provider.
		if (contact.isUnknown()) {
			ContactBitmapService.clearFallbackCache();
			return;
		}

		if (contact.isPictureless()) {
			ContactBitmapService.clearThumbnailCache();
			return;
		}

		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The preference defaults to true, so photos are written unless it is switched off.
			final boolean savePicToAndroidPicture = preferences.getBoolean("savePicToAndroidPicture", true);
			if (!savePicToAndroidPicture)
				return;

			final Paint paint = new Paint();
			paint.setAntiAlias(true);

			// Load bitmap
			final String path = contact.getFilePath(context, true);
			// decodeFile returns null on failure. The following getHeight then throws, and the
			// outer catch logs it.
			final Bitmap temp0 = BitmapFactory.decodeFile(path);
			final float factor;
			// The square side is 512 pixels on API 14 and later, and 96 before.
			final int size = (Build.VERSION.SDK_INT >= 14) ? 512 : 96;
			// The factor scales the shorter side to exactly size. Example: 1000x1500 gives factor
			// 0.512 and a 512x768 scaled bitmap.
			if (temp0.getHeight() > temp0.getWidth()) {
				factor = ((float) size) / ((float) temp0.getWidth());
			} else {
				factor = ((float) size) / ((float) temp0.getHeight());
			}

			// Create scaled bitmap
			final Bitmap temp1 = Bitmap.createScaledBitmap(temp0, (int) (temp0.getWidth() * factor),
					(int) (temp0.getHeight() * factor), true);

			// Crop
			int dx = 0, dy = 0;
			// Half the excess on the longer side is cropped. In the example, dy = (768-512)/2 =
			// 128.
			if (temp1.getHeight() > temp1.getWidth()) {
				dy = (temp1.getHeight() - size) / 2;
			} else {
				dx = (temp1.getWidth() - size) / 2;
			}

			final Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			final Canvas canvas = new Canvas(output);
			// Shifting the canvas by the crop offset draws the middle of the scaled image into the
			// square.
			canvas.translate(-dx, -dy);
			canvas.drawBitmap(temp1, 0, 0, paint);

			if (temp1 != null && !temp1.isRecycled()) {
				temp1.recycle();
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect.
			output.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] photo = stream.toByteArray();

			// Store in the contact provider
			ContactCache.setContactPhoto(context, contact, photo);

			if (output != null && !output.isRecycled()) {
				output.recycle();
			}
			if (temp1 != null && !temp1.isRecycled()) {
				temp1.recycle();
			}
		} catch (Exception e) {
			// Any failure in decoding, scaling or writing to the provider is logged and swallowed.
			FsciLog.logError("impossible sauver le contact, aaaaaaaaaah", e);
		}
	}

	// --- Méthodes internes ---

	private static Bitmap letterbox(Bitmap bitmap, int targetWidth, int targetHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		final Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);
		paint.setFilterBitmap(true);

		canvas.drawColor(0xFF000000);

		// Compute picture dimension
		final float ratio = ((float) width) / ((float) height);
		int pictureWidth, pictureHeight;
		// Example: a 1600x1200 picture on 800x480 has ratio 1.333 < 1.667, so it is drawn at
		// 640x480 with dx 80 and dy 0, leaving black side bars.
		if (ratio < ((float) targetWidth) / ((float) targetHeight)) {
			pictureWidth = (int) (ratio * targetHeight);
			pictureHeight = targetHeight;
		} else {
			pictureWidth = targetWidth;
			pictureHeight = (int) (targetWidth / ratio);
		}

		// Center
		int dx = targetWidth / 2 - pictureWidth / 2;
		int dy = targetHeight / 2 - pictureHeight / 2;

		// Source rectangle
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// Destination rectangle
		Rect dest = new Rect(dx, dy, pictureWidth + dx, pictureHeight + dy);

		canvas.drawBitmap(bitmap, src, dest, paint);

		return output;
	}

	/**
	 * Render a low-resolution bitmap to the screen size.
	 */
	public static Bitmap scaleForLowRes(Bitmap bitmap, int width, int height, SharedPreferences preferences) {
		// Load preferences
		int type = 0;
		// A missing preference makes parseInt(null) throw, and an unparsable one does too. In both
		// cases type stays 0.
		try {
			String sType = preferences.getString("modeLowRes", null);
			type = Integer.parseInt(sType);
		} catch (Exception e) {
		}

		Bitmap result = bitmap;
		// Any value other than 1 or 2 falls to the default: a full-size reflection.
		switch (type) {
		case 0:
		default:
			// Image centrée
			result = addReflection(bitmap, 1.0f, width, height);
			break;
		case 1:
			// Image encadrée
			result = addBorderedFrame(bitmap, width, height);
			break;
		case 2:
			// Réduite avec effet de réflexion
			result = addReflection(bitmap, 0.7f, width, height);
			break;
		}

		return result;
	}

	/**
	 * Render a high-resolution bitmap to the screen size.
	 */
	public static Bitmap scaleForHiRes(Bitmap bitmap, int width, int height, SharedPreferences preferences) {
		// Load preferences
		int type = 0;
		// As in scaleForLowRes, a missing or unparsable value leaves type 0.
		try {
			String sType = preferences.getString("modeHiRes", null);
			type = Integer.parseInt(sType);
		} catch (Exception e) {
		}

		Bitmap result = bitmap;
		// Only 1 changes the bitmap; 0 and every other value return it untouched.
		switch (type) {
		case 0:
			// Image inchangée
			break;
		case 1:
			// Réduite avec effet de réflexion
			result = addReflection(bitmap, 0.7f, width, height);
			break;
		}

		return result;
	}
}
