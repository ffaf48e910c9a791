package com.welvono.fsci.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.model.ContactEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** The crop screen as the editor opens it (picture in the intent data, the contact as extra). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class CropActivityTest {
	private Phone phone;
	private ContactEntity contact;
	private Uri picture;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		contact = ContactCache.findContactById(phone.app, phone.addContact("Anna Berg", "5551234", null));
		picture = Uri.fromFile(new File("stubs/web/gallery/sea.png").getAbsoluteFile());
	}

	private Intent cropIntent(Class<? extends Activity> screen) {
		Intent intent = new Intent(phone.app, screen);
		intent.putExtra(BundleKeys.bundleContactKey, contact);
		intent.setData(picture);
		return intent;
	}

	private static int[] size(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(path, bounds);
		return new int[] { bounds.outWidth, bounds.outHeight };
	}

	@Test
	public void savingWritesTheContactsPortraitPictureAndReturnsOk() {
		CropActivity crop = (CropActivity) phone.launch(cropIntent(CropActivity.class));
		assertNotNull(crop.cropView.getBitmap());

		assertTrue(phone.menu("Save"));

		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(contact.hasPreviewFile(phone.app));
		assertEquals(360, size(contact.getFilePath(phone.app, true))[0]);
		assertEquals(640, size(contact.getFilePath(phone.app, true))[1]);
	}

	@Test
	public void saveStoresTheCropStateAndDropsAnOldLandscapePicture() throws Exception {
		File landscape = new File(contact.getFilePath(phone.app, false));
		landscape.getParentFile().mkdirs();
		assertTrue(landscape.createNewFile());
		CropActivity crop = (CropActivity) phone.launch(cropIntent(CropActivity.class));
		assertTrue(phone.menu("Rotate"));
		float zoom = crop.cropView.getZoom();

		assertTrue(phone.menu("Save"));

		// Requested in portrait (the manifest), so the live framing is kept in the p_ slot.
		assertEquals(90f, crop.cropData.getP_angle(), 0f);
		assertEquals(zoom, crop.cropData.getP_zoom(), 0f);
		assertEquals(crop.cropView.getMinZoom(), crop.cropData.getP_minZoom());
		assertTrue(new File(contact.getFilePath(phone.app, true)).exists());
		assertFalse(landscape.exists());
	}

	@Test
	public void afterTheOrientationToggleEachPictureIsFramedAsItsScreenShowedIt() {
		CropActivity crop = (CropActivity) phone.launch(cropIntent(CropActivity.class));
		assertTrue(phone.menu("Rotate"));
		Bitmap tall = onScreen(crop);
		assertTrue(phone.menu("Orientation"));
		crop = (CropActivity) phone.front();
		assertTrue(crop.cropData.isSaveLandscape());
		Bitmap wide = onScreen(crop);

		assertTrue(phone.menu("Save"));

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertShows(tall, contact.getFilePath(phone.app, true));
		assertShows(wide, contact.getFilePath(phone.app, false));
	}

	private static Bitmap onScreen(CropActivity crop) {
		Bitmap shown = Bitmap.createBitmap(crop.cropView.getWidth(), crop.cropView.getHeight(), Bitmap.Config.ARGB_8888);
		crop.cropView.draw(new Canvas(shown));
		return shown;
	}

	/** The saved picture has the screen's size and, at a grid of points, its colours. */
	private static void assertShows(Bitmap screen, String path) {
		Bitmap saved;
		try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
			saved = BitmapFactory.decodeStream(in);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		assertEquals(screen.getWidth(), saved.getWidth());
		assertEquals(screen.getHeight(), saved.getHeight());
		for (int x = screen.getWidth() / 10; x < screen.getWidth(); x += screen.getWidth() / 5) {
			for (int y = screen.getHeight() / 10; y < screen.getHeight(); y += screen.getHeight() / 5) {
				assertEquals(x + "," + y, screen.getPixel(x, y) & 0xffffff, saved.getPixel(x, y) & 0xffffff);
			}
		}
	}

	@Test
	public void effectsWithoutTheAddOnOpenMissingAviary() {
		phone.launch(cropIntent(CropActivity.class));

		assertTrue(phone.menu("Effects"));

		assertTrue(phone.front() instanceof MissingAviaryActivity);
		assertTrue(phone.tap("imageButton", false));
		assertFalse(phone.front() instanceof MissingAviaryActivity);
	}

	@Test
	public void portraitStepHandsThePictureToTheLandscapeStepWhoseResultItReturns() {
		CropPortraitActivity portrait = (CropPortraitActivity) phone.launch(cropIntent(CropPortraitActivity.class));
		assertTrue(phone.menu("Save"));

		assertTrue(phone.front() instanceof CropLandscapeActivity);
		CropLandscapeActivity landscape = (CropLandscapeActivity) phone.front();
		assertEquals(picture, landscape.getIntent().getData());
		assertEquals(contact, landscape.contact);

		assertTrue(phone.menu("Save"));
		assertTrue(landscape.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(landscape).getResultCode());
		shadowOf(portrait).receiveResult(landscape.getIntent(), Activity.RESULT_OK, null);
		assertTrue(portrait.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(portrait).getResultCode());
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
