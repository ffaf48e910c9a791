package com.welvono.fsci.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.view.video.MyVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

/** A ringing call through PhoneStateReceiver and CallController to the call card. */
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
	public void ringingContactShowsCardThenIdleShowsItMissed() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.topOverlay());
		assertEquals("Alice Martin", shown("Alice Martin"));
		assertEquals("5551234", shown("5551234"));
		assertNotNull(phone.findView("Answer"));

		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(phone.findView("Answer"));
		assertNotNull(phone.findView("Missed call"));
	}

	@Test
	public void unknownNumberShowsUnknownCallerUnlessUnknownCallersAreOff() {
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertEquals("Unknown caller", shown("Unknown caller"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		phone.tap("Ignore", false); // the missed-call card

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
	public void blockedContactShowsNothing() {
		prefs.edit().putBoolean("cont_alicemartin_blocked", true).commit();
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
	public void contactVideoLoopsBehindTheCardUntilTheCallEnds() throws Exception {
		File clip = new File(phone.app.getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), new byte[] { 0 });
		ContactPreferences.putStringPref(phone.app,
				ContactCache.findContactById(phone.app, 1), "pVideoPath", clip.getPath());
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		MyVideoView video = videoOf(phone.topOverlay());
		assertTrue(video.isPlaying());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // 30 loops of the clip
		assertTrue(video.isPlaying());
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNotNull(phone.findView("Missed call"));
	}

	private static MyVideoView videoOf(View v) {
		if (v instanceof MyVideoView) {
			return (MyVideoView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			MyVideoView found = videoOf(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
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

	@Test
	public void mutingTwiceThenEndingTheCallRestoresTheRinger() {
		AudioManager am = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		CallController.getInstance(phone.app).silenceRinger();
		CallController.getInstance(phone.app).silenceRinger();
		phone.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
	}
}
