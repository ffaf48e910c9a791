package com.welvono.fsci.view.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.crop.CropVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** The contact editor opened from the list, and what its options store and show. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditorTest {
	private Phone phone;
	private ContactEntity anna;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		long id = phone.addContact("Anna Smith", "5551234", null);
		anna = ContactCache.findContactById(phone.app, id);
		Settings2.putInt(phone.app, "pUsageNumber", 1);
		phone.startLauncher();
		assertTrue(phone.item("Anna Smith"));
		assertEquals(ContactDetailActivity.class, phone.front().getClass());
	}

	private ContactEditFragment editor() {
		return (ContactEditFragment) ((ContactDetailActivity) phone.front()).getSupportFragmentManager()
				.findFragmentById(com.renvalix.fsci.R.id.contact_detail_container);
	}

	private boolean shows(String text) {
		return phone.findView(text) != null || rowOf(text) >= 0;
	}

	private int rowOf(String text) {
		android.widget.ListAdapter adapter = ((android.widget.ListView) phone.findView("ListViewOption")).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String label = item instanceof com.welvono.fsci.model.menu.LabeledIconItem ? ((com.welvono.fsci.model.menu.LabeledIconItem) item).getLabel() : String.valueOf(item);
			if (text.equals(label)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void blockAndIgnoreAreStoredAndShown() {
		assertTrue(phone.item("Block"));
		assertTrue(anna.isBlocked(phone.app));
		assertTrue(shows("Unblock"));
		assertEquals(View.VISIBLE, phone.front().findViewById(com.renvalix.fsci.R.id.MiniIconBlocked).getVisibility());
		assertTrue(phone.item("Unblock"));
		assertFalse(anna.isBlocked(phone.app));

		assertTrue(phone.item("Ignore"));
		assertTrue(anna.isIgnored(phone.app));
		assertTrue(shows("Stop ignoring"));
		assertTrue(phone.item("Stop ignoring"));
		assertFalse(anna.isIgnored(phone.app));
	}

	@Test
	public void themeChosenInPickModeIsStoredThenRemoved() {
		Intent picked = new Intent();
		picked.putExtra("pTheme", "com.renvalix.fsci");
		picked.putExtra("pThemeName", "com.welvono.fsci.themes.slider.SliderThemeActivity");
		editor().onActivityResult(7, Activity.RESULT_OK, picked);
		assertEquals("com.renvalix.fsci", ContactPreferences.getStringPref(phone.app, anna, "pContactTheme", null));
		assertEquals("com.welvono.fsci.themes.slider.SliderThemeActivity", ContactPreferences.getStringPref(phone.app, anna, "pContactThemeName", null));
		assertTrue(anna.hasTheme(phone.app));
		assertTrue(phone.item("Remove the theme"));
		assertFalse(anna.hasTheme(phone.app));
		assertNull(ContactPreferences.getStringPref(phone.app, anna, "pContactThemeName", null));
	}

	@Test
	public void facebookUnlinkStopsAtTheLockInTheLockedBuild() {
		ContactPreferences.putStringPref(phone.app, anna, "fbuid", "1001");
		editor().setupOptionList();
		assertTrue(phone.item("Stop Facebook sync"));
		Intent shown = phone.front().getIntent();
		assertEquals("com.welvono.fsci.view.fullversion.GetFullActivity", shown.getComponent().getClassName());
		assertEquals(phone.app.getString(com.renvalix.fsci.R.string.freeNoFacebook), String.valueOf(shown.getCharSequenceExtra("text")));
		assertTrue(anna.hasFacebookId(phone.app));
	}

	@Test
	public void deletePictureRemovesBothFiles() throws Exception {
		File portrait = new File(anna.getFilePath(phone.app, true));
		File landscape = new File(anna.getFilePath(phone.app, false));
		portrait.getParentFile().mkdirs();
		landscape.getParentFile().mkdirs();
		portrait.createNewFile();
		landscape.createNewFile();
		editor().setupOptionList();
		assertTrue(phone.item("Delete"));
		assertFalse(portrait.exists());
		assertFalse(landscape.exists());
		assertFalse(shows("Delete"));
	}

	@Test
	public void cameraAndVideoResultsOpenTheCropScreens() {
		// mode 0: the phone's camera app is asked first, its picture goes to the crop screen
		assertTrue(phone.item("Camera"));
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, phone.startedOutside.get(phone.startedOutside.size() - 1).getAction());
		assertTrue(phone.result(Activity.RESULT_OK, null));
		assertEquals(CropActivity.class, phone.front().getClass());
		assertEquals(anna.getId(), ((ContactEntity) phone.front().getIntent().getParcelableExtra(com.welvono.fsci.controller.keys.BundleKeys.bundleContactKey)).getId());
	}

	@Test
	public void builtInCameraPictureIsCroppedAndTheEditorShowsIt() throws Exception {
		android.preference.PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("pCameraMode", "1").commit();
		assertTrue(phone.item("Camera"));
		assertTrue(phone.tap("ButtonAnswer", false));
		assertTrue(phone.tap("ButtonAnswer", false));
		assertEquals(CropActivity.class, phone.front().getClass());
		saveCrop();
		assertEquals(ContactDetailActivity.class, phone.front().getClass());
		assertTrue(shows("Delete"));
	}

	@Test
	public void pictureAndVideoPickedFromThePhoneAreCroppedAndKept() throws Exception {
		File photo = new File(phone.app.getCacheDir(), "photo.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(phone.item("Phone")); // the picture's
		assertTrue(phone.result(Activity.RESULT_OK, new Intent().setData(phone.addMedia(photo.getPath()))));
		assertEquals(photo.getPath(), phone.front().getIntent().getData().getPath());
		saveCrop();
		assertTrue(shows("Delete"));

		File clip = new File(phone.app.getCacheDir(), "clip.mp4");
		java.nio.file.Files.write(clip.toPath(), new byte[] { 0 });
		assertTrue(phone.item(String.valueOf(rowOf("Video") + 2))); // the video's Phone
		assertTrue(phone.result(Activity.RESULT_OK, new Intent().setData(phone.addMedia(clip.getPath()))));
		assertEquals(CropVideoActivity.class, phone.front().getClass());
		assertTrue(phone.tap("okid", false));
		assertEquals(clip.getPath(), anna.getVideoFileName(phone.app));
		assertTrue(anna.hasVideoFile(phone.app));
	}

	/** Saves the crop and lets its background save finish. */
	private void saveCrop() throws InterruptedException {
		assertTrue(phone.menu("Save"));
		for (int i = 0; i < 100 && phone.front() instanceof CropActivity; i++) {
			Thread.sleep(50);
			phone.settle();
		}
	}

	@Test
	public void videoResultWithoutAnAddressShowsTheLoadError() {
		editor().onActivityResult(4, Activity.RESULT_OK, new Intent());
		assertEquals(phone.app.getString(com.renvalix.fsci.R.string.errorLoading), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(ContactDetailActivity.class, phone.front().getClass());
	}

	@Test
	public void blockedContactShowsBlockedInTheListOnReturn() {
		assertTrue(phone.item("Block"));
		phone.back();
		View row = (View) phone.findView("Anna Smith").getParent();
		assertEquals(View.VISIBLE, row.findViewById(com.renvalix.fsci.R.id.MiniIconBlocked).getVisibility());
	}

	@Test
	public void previewShowsTheCallScreenForTheContact() {
		phone.tap("ImageViewThumb", false);
		assertNotNull(phone.findView("Anna Smith"));
		assertTrue(phone.topOverlay() != null || phone.front().getClass().getSimpleName().equals("CallActivity"));
	}
}
