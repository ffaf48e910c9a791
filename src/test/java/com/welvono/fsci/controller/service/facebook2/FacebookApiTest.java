package com.welvono.fsci.controller.service.facebook2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.model.ContactEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import facebook.standin.FacebookServer;

/** The session and the photo update the Facebook jobs rest on, against the local stand-in of the Facebook API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class FacebookApiTest {
	private static final String TOKEN = "standin-access-token";
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		FacebookServer.start();
	}

	@After
	public void tearDown() throws Exception {
		FacebookServer.start();
	}

	/** The messages a caller's handler receives from a session job, by code. */
	private List<Message> run(java.util.function.Consumer<Handler> job) {
		final List<Message> got = new ArrayList<>();
		job.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message copy = new Message();
				copy.copyFrom(msg);
				got.add(copy);
			}
		});
		phone.settle();
		return got;
	}

	private static Message last(List<Message> got) {
		return got.get(got.size() - 1);
	}

	@Test
	public void theTokenIsKeptSoASecondRunDoesNotAskAgain() {
		Message first = last(run(h -> FacebookApi.syncAlbums(phone.app, h, "1001")));
		assertEquals(0, first.what);
		assertEquals(2, ((ArrayList<?>) first.obj).size());
		assertEquals(TOKEN, PreferenceManager.getDefaultSharedPreferences(phone.app).getString("access_token", null));

		// a new run of the program, where the login dialog would now fail
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		System.clearProperty("standin.facebook.token");
		Message second = last(run(h -> FacebookApi.syncPhotos(phone.app, h, "1001_2")));
		assertEquals(0, second.what);
		assertEquals(2, ((ArrayList<?>) second.obj).size());
	}

	@Test
	public void thePhotoIsFetchedOnlyWhenTheProfileChangedSinceTheLastUpdate() throws Exception {
		ContactEntity alice = ContactCache.findContactById(phone.app, phone.addContact("Alice Martin", "5551001", null));
		File portrait = new File(alice.getFilePath(phone.app, true));

		// last update at the profile's time: nothing to fetch
		assertFalse(FacebookApi.updateContactPhoto(phone.app, TOKEN, "1001", alice, false, null, 1400000000L));
		assertFalse(portrait.exists());
		assertEquals(0L, ContactPreferences.getLongPref(phone.app, alice, "fbLastUpdate", 0));

		// older: the first photo of the profile album is fetched and the profile's time kept
		assertTrue(FacebookApi.updateContactPhoto(phone.app, TOKEN, "1001", alice, false, null, 1399999999L));
		assertEquals(0xFFC2185B, centre(portrait));
		assertEquals(1400000000L, ContactPreferences.getLongPref(phone.app, alice, "fbLastUpdate", 0));
	}

	@Test
	public void withoutAProfileAlbumTheProfilePictureIsTakenTheSmallOneWhenThereIsNoBigOne() throws Exception {
		ContactEntity robert = ContactCache.findContactById(phone.app, phone.addContact("Robert Dupont", "5551005", null));
		assertTrue(FacebookApi.updateContactPhoto(phone.app, TOKEN, "1005", robert, false, null, 0));
		assertEquals(0xFF9C27B0, centre(new File(robert.getFilePath(phone.app, true))));
	}

	private static int centre(File f) {
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
