package com.welvono.fsci.view.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.R;
import com.welvono.fsci.view.crop.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import facebook.standin.FacebookServer;

/**
 * The contact editor's Facebook picture: friend → album → photo (ContactPickerFragment →
 * FacebookFriendFragment → PictureListFragment), whose URL goes to the crop; against the local
 * stand-in of the Facebook API. (The editor's menu entry stops at the lock message in the free
 * build; the picker is opened here the way that entry opens it.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class FacebookPickerTest {
	private Phone phone;
	private long contactId;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		FacebookServer.start();
		contactId = phone.addContact("Anna Berg", "5551234", null);
	}

	@Test
	public void friendThenAlbumThenPhotoOpensTheCropWithThatPhoto() {
		Intent intent = new Intent(phone.app, ContactDetailActivity.class);
		intent.putExtra("ARG_CONTACT_ID", contactId);
		intent.putExtra("ARG_CONTACT_TYPE", 0);
		phone.launch(intent);
		ContactEditFragment editor = (ContactEditFragment) ((ContactDetailActivity) phone.front())
				.getSupportFragmentManager().findFragmentById(R.id.contact_detail_container);
		editor.openCameraFragment();
		phone.settle();

		assertTrue(phone.tap("Alice Martin", false));
		assertNotNull(phone.findView("Profile Pictures"));
		assertTrue(phone.tap("Holidays", false));
		GridView grid = (GridView) phone.findView("gridView");
		assertEquals(2, grid.getAdapter().getCount());
		phone.frames(10);
		View second = grid.getChildAt(1);
		grid.performItemClick(second, 1, grid.getItemIdAtPosition(1));
		phone.settle();

		assertTrue(phone.front() instanceof CropActivity);
		String url = phone.front().getIntent().getStringExtra("INTENT_URL");
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/picture\\?name=alice_snow\\.png"));
	}
}
