package com.welvono.fsci.view.main.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.main.contact.ContactListSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The group list and the group editor; an image shared to a contact or a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndShareTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		phone.addContact("Anna Smith", "5551234", null);
	}

	@Test
	public void groupListOpensTheGroupEditor() {
		phone.launch(new Intent(phone.app, GroupListActivity.class));
		assertTrue(phone.findView("Contacts without picture") != null);
		assertTrue(phone.item("Contacts without picture"));
		assertEquals(GroupDetailActivity.class, phone.front().getClass());
		assertTrue(phone.item("Block"));
		assertTrue(Group.getPicturelessContact(phone.app).isBlocked(phone.app));
	}

	private Uri picture;

	/** An ACTION_SEND of a picture, as the gallery sends it. */
	private Intent share(Class<?> to) throws Exception {
		java.io.File file = new java.io.File(phone.app.getCacheDir(), "shared.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		picture = Uri.fromFile(file);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setClass(phone.app, to);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, picture);
		return send;
	}

	@Test
	public void imageSharedToAContactOpensTheCropScreenForIt() throws Exception {
		phone.launch(share(ContactListSendActivity.class));
		assertTrue(phone.item("Anna Smith"));
		assertEquals(CropActivity.class, phone.front().getClass());
		Intent crop = phone.front().getIntent();
		assertEquals(picture, crop.getData());
		assertEquals("Anna Smith", ((ContactEntity) crop.getParcelableExtra(BundleKeys.bundleContactKey)).getName());
	}

	@Test
	public void imageSharedToAGroupOpensTheCropScreenForIt() throws Exception {
		phone.launch(share(GroupListSendActivity.class));
		assertTrue(phone.item("Unknown caller"));
		assertEquals(CropActivity.class, phone.front().getClass());
		assertEquals(Group.UNKNOWN_ID, ((ContactEntity) phone.front().getIntent().getParcelableExtra(BundleKeys.bundleContactKey)).getId());
	}
}
