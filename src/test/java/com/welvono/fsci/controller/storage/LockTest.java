package com.welvono.fsci.controller.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.welvono.fsci.Phone;
import com.welvono.fsci.model.MiniContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The lock predicates on AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	private Phone phone;
	private Context free;

	@Before
	public void setUp() {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		// the same program under the free build's package
		free = new ContextWrapper(phone.app) {
			@Override
			public String getPackageName() {
				return AppUtils.FREE_PACKAGE;
			}
		};
	}

	private static void storeKey(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ppmagik", "stored").commit();
	}

	/** What the handler gets from isFreeAndLocked(ctx, handler), after the looper has run. */
	private static List<Integer> answers(Context context) {
		final List<Integer> got = new ArrayList<>();
		AppUtils.isFreeAndLocked(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return got;
	}

	@Test
	public void fullPackageWithRefusedLicenceCountsAsAFreeLockedCopy() {
		assertFalse(AppUtils.isFreePackage(phone.app));
		assertTrue(AppUtils.isFreeVersion(phone.app));
		assertTrue(AppUtils.isActivated(phone.app));
		assertTrue(AppUtils.isFreeAndLocked(phone.app));
		assertTrue(AppUtils.isFullVersion(phone.app));
		// the licence check refuses: the ads handler is told to show them, and the copy stays free
		assertEquals(1, (int) answers(phone.app).get(0));
		assertTrue(AppUtils.isFreeVersion(phone.app));
	}

	@Test
	public void freePackageIsLockedUntilAKeyIsStored() {
		assertTrue(AppUtils.isFreePackage(free));
		assertTrue(AppUtils.isFreeVersion(free));
		assertTrue(AppUtils.isActivated(free));
		assertEquals(1, (int) answers(free).get(0));

		storeKey(free);
		assertTrue(AppUtils.isFreeVersion(free));
		assertFalse(AppUtils.isActivated(free));
		assertFalse(AppUtils.isFreeAndLocked(free));
		assertFalse(AppUtils.isFullVersion(free));
		assertEquals(0, (int) answers(free).get(0));
	}

	@Test
	public void tooManyHdContactsCountsOnlyContactsWithAPicture() throws Exception {
		List<MiniContact> contacts = new ArrayList<>();
		for (int i = 0; i < AppUtils.FREE_HD_CONTACTS + 2; i++) {
			contacts.add(new MiniContact("555000" + i, "Contact " + i, (long) i));
		}
		for (int i = 0; i < AppUtils.FREE_HD_CONTACTS - 1; i++) {
			assertTrue(new File(contacts.get(i).getFilePath(phone.app, true)).createNewFile());
		}
		assertFalse(AppUtils.isTooManyHDContact(phone.app, contacts));

		assertTrue(new File(contacts.get(AppUtils.FREE_HD_CONTACTS - 1).getFilePath(phone.app, true)).createNewFile());
		assertTrue(AppUtils.isTooManyHDContact(phone.app, contacts));
	}
}
