package com.welvono.fsci.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.welvono.fsci.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Outgoing calls, SMS, missed calls, canned replies and speech through the receivers. */
@RunWith(RobolectricTestRunner.class)
public class CallDisplayTest {
	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
	}

	@Test
	public void outgoingCallShowsCardWithEndButtonUnlessTurnedOff() {
		phone.outgoingCall("5551234");
		assertNotNull(phone.findView("Alice Martin"));
		assertNotNull(phone.findView("End call"));
		assertNull(phone.findView("Answer"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(phone.topOverlay());

		prefs.edit().putBoolean("pOutgoingCalls", false).commit();
		phone.outgoingCall("5551234");
		assertNull(phone.topOverlay());
	}

	@Test
	public void smsShowsSenderAndTextAndTextOpensMessaging() {
		phone.sms("5551234", "See you at eight");
		assertNotNull(phone.findView("Alice Martin"));
		assertNotNull(phone.findView("See you at eight"));
		phone.tap("See you at eight", false);
		assertEquals("vnd.android-dir/mms-sms", phone.startedOutside.get(0).getType());
		assertNull(phone.topOverlay());
	}

	@Test
	public void smsFromAnAddressWithAtOrWithSmsOffShowsNothing() {
		phone.sms("alerts@mail.example", "Your parcel is here");
		assertNull(phone.topOverlay());
		prefs.edit().putBoolean("pIncomingSMS", false).commit();
		phone.sms("5551234", "hello");
		assertNull(phone.topOverlay());
	}

	@Test
	public void unansweredCallShowsMissedCallsNewestFirstAndSwipesWithinBounds() {
		long now = System.currentTimeMillis();
		phone.addCall("5551234", CallLog.Calls.MISSED_TYPE, now - 30 * 60000L);
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNotNull(phone.findView("Missed call"));
		assertNotNull(phone.findView("5550000"));

		phone.swipe("left"); // no newer call: stays
		assertNotNull(phone.findView("5550000"));
		phone.swipe("right");
		assertNotNull(phone.findView("5551234"));
		phone.swipe("right"); // no older call: stays
		assertNotNull(phone.findView("5551234"));

		phone.tap("Call back", false);
		Intent dial = phone.startedOutside.get(phone.startedOutside.size() - 1);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
	}

	@Test
	public void ignoringTheLastMissedCallClosesAndIsRemembered() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		phone.tap("Ignore", false);
		assertNull(phone.topOverlay());
		assertTrue(prefs.getLong("pLastIgnoredMissedCall", 0) > 0);
	}

	@Test
	public void cannedReplyIsSentToTheCallerAndReported() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phone.tap("Ignore", true);
		phone.tap("I'm driving.", false);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sms.getDestinationAddress());
		assertEquals("I'm driving.", sms.getText());
		assertTrue(ShadowToast.showedToast("Message sent"));
		assertTrue(ShadowToast.showedToast("Message delivered"));
	}

	@Test
	public void speechFollowsTheSettings() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phone.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(phone.spoken().isEmpty());

		prefs.edit().putBoolean("pTtsUseForIncomingCall", true).putBoolean("pTtsUseForIncomingSMS", true)
				.putBoolean("pTtsUseForIncomingSMSRead", true).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertEquals("Call from Alice Martin", phone.spoken().get(phone.spoken().size() - 1));
		phone.sms("5551234", "See you at eight");
		assertEquals("Message from Alice Martin. See you at eight", phone.spoken().get(phone.spoken().size() - 1));
		assertFalse(phone.spoken().contains("Call from 5550000"));
	}
}
