package com.welvono.fsci.view.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.model.ContactEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The sectioned contact list, in the drawer and in the tab generation, with its search. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		phone.addContact("bob", "5555678", null);
		phone.addContact("Anna Smith", "5551234", null);
		phone.addContact("3x Dave", "5550000", null);
		Settings2.putInt(phone.app, "pUsageNumber", 1);
	}

	/** The rows of the contact list on the screen: section headers as text, contacts by name. */
	private List<String> rows() {
		ListAdapter adapter = ((ListView) phone.findView("ListViewContacts")).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			rows.add(item instanceof ContactEntity ? ((ContactEntity) item).getName() : "[" + item + "]");
		}
		return rows;
	}

	private static final List<String> SECTIONED = java.util.Arrays.asList("[#]", "Unknown caller", "Contacts without picture",
			"3x Dave", "[A]", "Anna Smith", "[B]", "bob");

	@Test
	public void drawerListShowsSectionsSidebarAndThumbnails() {
		phone.startLauncher();
		assertEquals(SECTIONED, rows());
		// one letter of the sidebar per character of the alphabet
		assertEquals(27, ((android.view.ViewGroup) phone.findView("Z").getParent()).getChildCount());
		ImageView thumb = (ImageView) ((android.view.View) phone.findView("Anna Smith").getParent().getParent()).findViewById(com.renvalix.fsci.R.id.ImageViewThumb);
		assertNotNull(thumb.getDrawable());
	}

	@Test
	public void tabGenerationShowsTheSameListWithItsMenuAndSearch() {
		phone.launch(new Intent(phone.app, ContactListActivity.class));
		assertEquals(SECTIONED, rows());
		assertTrue(phone.option("Unlock"));
		phone.back();
		assertTrue(phone.option("Search"));
		assertTrue(phone.type("search", "an"));
		assertEquals(java.util.Arrays.asList("[A]", "Anna Smith"), rows());
		assertTrue(phone.type("search", "3"));
		assertEquals(java.util.Arrays.asList("[#]", "3x Dave"), rows());
	}

	@Test
	public void twoContactsSharingANameAreBothListed() throws Exception {
		phone.addContact("bob", "5559999", null);
		phone.startLauncher();
		assertEquals(java.util.Arrays.asList("[#]", "Unknown caller", "Contacts without picture",
				"3x Dave", "[A]", "Anna Smith", "[B]", "bob", "bob"), rows());
	}

	@Test
	public void pickingAContactOpensItsEditor() {
		phone.launch(new Intent(phone.app, ContactListActivity.class));
		assertTrue(phone.item("Anna Smith"));
		assertEquals(ContactDetailActivity.class, phone.front().getClass());
		assertEquals("Anna Smith", ((TextView) phone.findView("contactTitle")).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void smallSquarePictureGivesALiveThumbnail() throws Exception {
		ContactEntity eve = ContactCache.findContactById(phone.app, phone.addContact("Eve", "5559999", null));
		File picture = new File(eve.getFilePath(phone.app, true));
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap thumb = ContactBitmapService.getEntityBitmap(phone.app, eve);
		assertFalse(thumb.isRecycled());
	}
}
