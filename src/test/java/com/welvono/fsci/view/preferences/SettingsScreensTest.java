package com.welvono.fsci.view.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.welvono.fsci.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Settings screens: a setting changed in its screen is stored under the key the call path reads, and changes what the call screen does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private Phone phone;
	private SharedPreferences prefs;
	private final ByteArrayOutputStream shown = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(shown, true));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
	}

	private void open(Class<?> screen) {
		phone.launch(new Intent(phone.app, screen));
	}

	@Test
	public void usageScreenSeedsTheDisplayModeAndIncomingCallsOffShowsNothing() {
		open(PreferencesUsage.class);
		assertEquals("1", prefs.getString("pNotificationMode", null));
		phone.item("Incoming calls");
		assertFalse(prefs.getBoolean("pIncomingCalls", true));

		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNull(phone.findView("Alice Martin"));
	}

	@Test
	public void notificationRowStartsTheNotificationService() {
		open(PreferencesUsage.class);
		phone.item("Notification icon");
		assertTrue(prefs.getBoolean("pNotification2", false));
		assertTrue(shown.toString().contains("service started: com.renvalix.fsci/com.welvono.fsci.controller.service.NotificationLocalService EXTRA_START=true"));
	}

	@Test
	public void speechTurnedOnInItsScreenReadsTheCallerAndOffReadsNothing() {
		open(PreferencesTTS.class);
		phone.item("Read incoming calls");
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertEquals("Call from Alice Martin", phone.spoken().get(phone.spoken().size() - 1));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		phone.tap("Ignore", false); // the missed-call card

		int before = phone.spoken().size();
		open(PreferencesTTS.class);
		phone.item("Read incoming calls");
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertEquals(before, phone.spoken().size());
	}

	@Test
	public void ttsCheckAsksForVoiceDataThenSpeaksOrOffersTheInstall() {
		open(PreferencesTTS.class);
		phone.item("Check text to speech");
		Intent check = phone.startedOutside.get(phone.startedOutside.size() - 1);
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

		phone.result(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		assertTrue(ShadowToast.showedToast("Text to speech is available"));
		assertEquals("Text to speech is available", phone.spoken().get(phone.spoken().size() - 1));

		phone.item("Check text to speech");
		phone.result(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, phone.startedOutside.get(phone.startedOutside.size() - 1).getAction());
	}

	@Test
	public void cannedReplyEditedInItsScreenIsTheOneSent() {
		open(PreferencesCannedResponses.class);
		phone.item("Reply 2");
		EditTextPreference reply = (EditTextPreference) ((PreferenceActivity) phone.front()).findPreference("pStringCannedResponse2");
		reply.getEditText().setText("Back in five minutes");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertEquals("Back in five minutes", prefs.getString("pStringCannedResponse2", null));

		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phone.tap("Ignore", true);
		phone.tap("Back in five minutes", false);
		assertEquals("Back in five minutes", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void swapTheButtonsInDisplayPutsIgnoreFirstOnTheCard() {
		open(PreferencesDisplay.class);
		phone.item("Swap the buttons");
		assertTrue(prefs.getBoolean("displayInvertButtons", false));

		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		View ignore = phone.findView("Ignore");
		ViewGroup row = (ViewGroup) ignore.getParent();
		assertEquals(0, row.indexOfChild(ignore));
		assertEquals(1, row.indexOfChild(phone.findView("Answer")));
	}

	@Test
	public void answerButtonLabelFromTheStringsScreenShowsOnTheCard() {
		open(PreferencesString.class);
		phone.item("Answer button");
		phone.type("edit", "Pick up");
		phone.tap("OK", false);
		assertEquals("Pick up", prefs.getString("pStringAnswerButton", null));

		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.findView("Pick up"));
		assertNull(phone.findView("Answer"));
	}

	@Test
	public void screensShowTheReadersDefaultsAndStoreUnderTheirKeys() {
		open(PreferencesVideo.class);
		phone.item("Mute the video");
		open(PreferencesTopBar.class);
		phone.item("Read aloud");
		open(PreferencesDisplay.class);
		phone.item("Show the close button");
		open(PreferencesMisc.class);
		phone.item("Send anonymous usage statistics");

		assertTrue(prefs.getBoolean("pMuteVideo", false));
		assertTrue(prefs.getBoolean("pLoopVideo", false));
		assertFalse(prefs.getBoolean("pFeatureReadTTS", true));
		assertTrue(prefs.getBoolean("pFeatureSpeaker", false));
		assertFalse(prefs.getBoolean("pDisplayCloseButton", true));
		assertTrue(prefs.getBoolean("displayCallerName", false));
		assertFalse(prefs.getBoolean("allowAnalytics", true));
		assertEquals("1", prefs.getString("pOrientationMode", null));
	}

	@Test
	public void facebookPolicyRowOpensThePolicy() {
		open(PreferencesFacebook.class);
		phone.item("Privacy policy");
		assertEquals("PolicyActivity", phone.front().getClass().getSimpleName());
	}
}
