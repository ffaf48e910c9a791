package com.welvono.fsci.view.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.main.contact.ContactDetailActivity;
import com.welvono.fsci.view.main.contact.ContactEditFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/** The editor's web gallery, against the local stand-in of the gallery server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class GalleryTest {
	private Phone phone;
	private long contactId;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		contactId = phone.addContact("Anna Berg", "5551234", null);
	}

	private ContactEditFragment openEditor() {
		Intent intent = new Intent(phone.app, ContactDetailActivity.class);
		intent.putExtra("ARG_CONTACT_ID", contactId);
		intent.putExtra("ARG_CONTACT_TYPE", 0);
		ContactDetailActivity editor = (ContactDetailActivity) phone.launch(intent);
		return (ContactEditFragment) editor.getSupportFragmentManager().findFragmentById(com.welvono.fsci.R.id.contact_detail_container);
	}

	/** The web gallery, as the editor's gallery entry opens it in the full version (request 10). */
	private void openGallery() {
		openEditor().startFragmentForResult(new ContactPictureCategoryFragment(), 10);
		phone.settle();
	}

	@Test
	public void inTheLockedCopyTheEditorsGalleryEntryStopsAtTheLockMessage() {
		openEditor();
		assertTrue(phone.tap("Web gallery", false));
		Intent lock = phone.front().getIntent();
		assertEquals("com.welvono.fsci.view.fullversion.GetFullActivity", lock.getComponent().getClassName());
		assertEquals("This feature is part of the full version.", String.valueOf(lock.getCharSequenceExtra("text")));
		assertEquals(null, phone.findView("Animals"));
	}

	@Test
	public void categoryThenPictureOpensTheCropWithThatPicture() {
		openGallery();
		assertNotNull(phone.findView("Animals"));
		// the gallery takes the editor's place: none of its rows shows under it
		assertEquals(null, phone.findView("ListViewOption"));

		assertTrue(phone.tap("Landscapes", false));
		assertTrue(phone.tap("imageView", false));

		assertTrue(phone.front() instanceof CropActivity);
		Intent crop = phone.front().getIntent();
		assertTrue(crop.getStringExtra("INTENT_URL").matches("http://127\\.0\\.0\\.1:\\d+/picture\\?name=forest\\.png&w=360"));
		assertNotNull(crop.getParcelableExtra(BundleKeys.bundleContactKey));
		assertNotNull(((CropActivity) phone.front()).findViewById(com.welvono.fsci.R.id.cropView));
		assertEquals(View.GONE, phone.front().findViewById(com.welvono.fsci.R.id.progressBar).getVisibility());
	}

	@Test
	public void backFromTheGalleryShowsTheEditorAgain() {
		openGallery();
		phone.back();
		assertNotNull(phone.findView("ListViewOption"));
		assertEquals(null, phone.findView("Animals"));
	}

	@Test
	public void serverErrorShowsTheGalleryErrorAndNoList() {
		String server = System.getProperty("standin.www.themes.example");
		System.setProperty("standin.www.themes.example", server + "/gone");
		try {
			openGallery();
		} finally {
			System.setProperty("standin.www.themes.example", server);
		}
		assertEquals("The gallery could not be loaded", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, phone.findView("Animals"));
		assertEquals(null, phone.findView("progressLayout"));
	}

	@Test
	public void categoriesAndPicturesAreReadFromTheJsonArraysSkippingBadEntries() throws Exception {
		JSONArray categories = new JSONArray("[{\"id\":\"1\",\"label\":\"Animals\",\"url\":\"http://x/a.png\"},"
				+ "\"{\\\"id\\\":\\\"2\\\",\\\"label\\\":\\\"Sea\\\",\\\"url\\\":\\\"http://x/s.png\\\"}\","
				+ "{\"id\":\"3\",\"label\":\"no url\"}, 7]");
		ArrayList<?> list = ContactPictureCategory.parseContactPictureCategories(categories);
		assertEquals(2, list.size());
		ContactPictureCategory first = (ContactPictureCategory) list.get(0);
		assertEquals("1", first.getId());
		assertEquals("Animals", first.getLabel());
		assertEquals("http://x/a.png", first.getUrl());
		assertEquals("Sea", ((ContactPictureCategory) list.get(1)).getLabel());
		assertEquals(0, ContactPictureCategory.parseContactPictureCategories(null).size());

		ArrayList<?> pictures = ContactPicture.parseContactPictures(new JSONArray("[{\"url\":\"http://x/1.png\"},{\"name\":\"x\"}]"));
		assertEquals(1, pictures.size());
		assertEquals("http://x/1.png", ((ContactPicture) pictures.get(0)).getUrl());
	}
}
