package com.welvono.fsci.view.fullversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.view.ad.ActivityAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import server.standin.UnlockServer;

/** The program runs locked; the get-full screen shows the lock message and the unlock by code is refused. */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		UnlockServer.start();
	}

	@Test
	public void theLockedLauncherShowsTheHouseAdUnderTheContactListAndItOpensTheStore() {
		Settings2.putInt(phone.app, "pUsageNumber", 1);
		phone.startLauncher();
		View list = phone.findView("ListViewContacts");
		ViewGroup column = (ViewGroup) list.getParent().getParent();
		View ad = column.getChildAt(column.getChildCount() - 1);
		assertTrue(ad instanceof ActivityAdView);
		View houseAd = ((ViewGroup) ad).getChildAt(0);
		assertTrue(houseAd.isShown());
		assertTrue(houseAd.getHeight() > 0);
		assertEquals(list.getBottom(), ad.getTop());

		houseAd.performClick();
		assertEquals("market://details?id=com.renvalix.fsci&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsciautoad",
				shadowOf(phone.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void programRunsLockedAndTheUnlockIsRefused() throws Exception {
		assertTrue(AppUtils.isActivated(phone.app));
		Activity getFull = phone.launch(new Intent(phone.app, GetFullActivity.class)
				.putExtra(GetFullActivity.EXTRA_TEXT, "Facebook is part of the full version."));
		assertEquals("Facebook is part of the full version.", ((TextView) phone.findView("TextViewIntro")).getText().toString());

		phone.tap("ButtonUnlock", false);
		assertTrue(phone.front() instanceof UnlockActivity);
		phone.type("EditTextMail", "ann@example.com");
		phone.type("EditTextCode", "1234");
		phone.tap("ButtonUnlock", false);
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			phone.settle();
		}

		assertEquals("This unlock code is not valid.", ShadowToast.getTextOfLatestToast());
		assertTrue(UnlockServer.requests.get(UnlockServer.requests.size() - 1).contains("code=1234"));
		assertNull(PreferenceManager.getDefaultSharedPreferences(phone.app).getString("ppmagik", null));
		assertTrue(AppUtils.isActivated(phone.app));
		assertFalse(phone.front().isFinishing());
		assertFalse(getFull.isFinishing());
	}
}
