package com.welvono.fsci.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welvono.fsci.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** J6: a ringing call through PhoneStateReceiver and CallController to the call card. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
	}

	private String shown(String key) {
		TextView v = (TextView) phone.findView(key);
		return v == null ? null : v.getText().toString();
	}

	@Test
	public void ringingContactShowsCardThenIdleClosesIt() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.topOverlay());
		assertEquals("Alice Martin", shown("Alice Martin"));
		assertEquals("5551234", shown("5551234"));
		assertNotNull(phone.findView("Answer"));

		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(phone.topOverlay());
	}

	@Test
	public void unknownNumberShowsUnknownCallerUnlessUnknownCallersAreOff() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertEquals("Unknown caller", shown("Unknown caller"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

		prefs.edit().putBoolean("pUseForUnknownContact", false).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertNull(phone.topOverlay());
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.findView("Alice Martin"));
	}

	@Test
	public void ignoredContactShowsNothing() {
		prefs.edit().putBoolean("cont_alicemartin_ignored", true).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNull(phone.topOverlay());
	}

	@Test
	public void answeredCallShowsEndButtonAndClosesWhenCallEnds() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phone.tap("Answer", false);
		phone.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertNull(phone.findView("Answer"));
		assertNotNull(phone.findView("End call"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(phone.topOverlay());
	}

	@Test
	public void ignoreButtonClosesTheCard() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phone.tap("Ignore", false);
		assertNull(phone.topOverlay());
	}

	@Test
	public void displayOffShowsNothing() {
		prefs.edit().putBoolean("pRunOnStartup", false).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNull(phone.topOverlay());
	}
}
