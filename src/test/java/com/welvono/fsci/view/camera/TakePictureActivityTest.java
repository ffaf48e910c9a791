package com.welvono.fsci.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.storage.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** The editor's in-app camera takes a picture and leaves it in the temp image file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class TakePictureActivityTest {

	@Test
	public void recordThenSaveWritesTheTempImageRotatedAndReturnsOk() throws Exception {
		Phone phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		long id = phone.addContact("Anna Berg", "5551234", null);
		Intent intent = new Intent(phone.app, TakePictureActivity.class);
		intent.putExtra(BundleKeys.bundleContactKey, ContactCache.findContactById(phone.app, id));
		Activity camera = phone.launch(intent);

		assertTrue(phone.tap("ButtonAnswer", false));
		assertTrue(phone.findView("ImageViewCaller") != null);
		assertTrue(phone.tap("ButtonAnswer", false));

		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		File file = AppUtils.getTempImageFile(phone.app);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(file.getPath(), bounds);
		// The screen-sized capture (360x640) is saved a quarter turn round.
		assertEquals(640, bounds.outWidth);
		assertEquals(360, bounds.outHeight);
	}

	/** Reads a picture's bounds through a stream (the file variant needs java.io opened to Robolectric). */
	private static void decode(String path, BitmapFactory.Options bounds) {
		try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
			BitmapFactory.decodeStream(in, null, bounds);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
