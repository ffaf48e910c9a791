package com.welvono.fsci.view.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.welvono.fsci.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Settings hub: PreferencesMain + PreferencesFragment rows open the settings screens; the power row turns the call screen off and on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {
	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
		phone.launch(new Intent(phone.app, PreferencesMain.class));
	}

	@Test
	public void eachSettingsRowOpensItsScreen() {
		String[][] rows = { { "Usage", "PreferencesUsage" }, { "Display", "PreferencesDisplay" }, { "Screen texts", "PreferencesString" },
				{ "Facebook", "PreferencesFacebook" }, { "Top bar", "PreferencesTopBar" }, { "Reply by SMS", "PreferencesCannedResponses" },
				{ "Text to speech", "PreferencesTTS" }, { "Video", "PreferencesVideo" }, { "Miscellaneous", "PreferencesMisc" },
				{ "Design", "PreferencesDesign" } };
		for (String[] row : rows) {
			phone.item(row[0]);
			assertEquals(row[1], phone.front().getClass().getSimpleName());
			phone.back();
			assertTrue(phone.front() instanceof PreferencesMain);
		}
	}

	@Test
	public void powerRowTurnsTheCallScreenOffThenOn() {
		phone.item("Turn off");
		assertFalse(prefs.getBoolean("pRunOnStartup", true));
		assertTrue(ShadowToast.showedToast("The call screen is off"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNull(phone.topOverlay());
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

		phone.item("Turn on");
		assertTrue(prefs.getBoolean("pRunOnStartup", false));
		assertTrue(ShadowToast.showedToast("The call screen is on"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.findView("Alice Martin"));
	}
}
