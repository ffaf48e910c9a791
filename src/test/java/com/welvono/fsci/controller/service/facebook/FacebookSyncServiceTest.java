package com.welvono.fsci.controller.service.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.View;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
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

import facebook.standin.FacebookServer;

/** The manual sync of the linked contacts' photos, against the local stand-in of the Facebook API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class FacebookSyncServiceTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		FacebookServer.start();
	}

	@Test
	public void syncShowsItsNotificationAndPutsTheNewerPhotoIntoLinkedContactsAndTheCallScreen() throws Exception {
		long bobId = phone.addContact("Bob Dupont", "5551001", null);
		long zoeId = phone.addContact("Zoe Nobody", "5551002", null);
		ContactEntity bob = ContactCache.findContactById(phone.app, bobId);
		ContactEntity zoe = ContactCache.findContactById(phone.app, zoeId);
		ContactPreferences.putStringPref(phone.app, bob, "fbuid", "1002");

		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		FacebookSyncService.getInstance().runSync(phone.app);
		Notification shown = shadowOf(nm).getNotification(1);
		assertNotNull(shown);
		assertEquals("Updating pictures from Facebook…", String.valueOf(shown.tickerText));

		phone.settle();
		assertNull(shadowOf(nm).getNotification(1));
		assertEquals(1400000100L, ContactPreferences.getLongPref(phone.app, bob, "fbLastUpdate", 0));
		// portrait and landscape files, cut to the screen
		BitmapFactory.Options portrait = bounds(bob.getFilePath(phone.app, true));
		BitmapFactory.Options landscape = bounds(bob.getFilePath(phone.app, false));
		assertTrue(portrait.outHeight > portrait.outWidth);
		assertEquals(portrait.outWidth, landscape.outHeight);
		assertEquals(portrait.outHeight, landscape.outWidth);
		// the Android contact's photo
		assertNotNull(ContactCache.loadContactPhoto(phone.app, bobId, true, new Rect(0, 0, 96, 96)));
		assertTrue(!new File(zoe.getFilePath(phone.app, true)).exists());
		assertNull(ContactCache.loadContactPhoto(phone.app, zoeId, true, new Rect(0, 0, 96, 96)));

		// then the call screen shows it
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551001");
		View card = phone.topOverlay();
		Bitmap shot = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(shot));
		assertEquals(0xFF1565C0, shot.getPixel(card.getWidth() / 2, card.getHeight() / 3));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	private static BitmapFactory.Options bounds(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		assertTrue(path, o.outWidth > 0);
		return o;
	}
}
