package com.welvono.fsci;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The phone's camera (Robolectric's own hands the picture callback an empty array): a picture
 * taken is a 640x480 JPEG of a plain scene, sky over ground with a red square in the middle.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture(), camera);
		}
	}

	static byte[] picture() {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawColor(0xff64b5f6);
		paint.setColor(0xff558b2f);
		canvas.drawRect(0, 300, 640, 480, paint);
		paint.setColor(0xffe53935);
		canvas.drawRect(270, 190, 370, 290, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
