package com.welvono.fsci.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.ThemeInfo2;
import com.welvono.fsci.themes.slider.SliderSurfaceView;
import com.welvono.fsci.view.preferences.PreferencesDesign;
import com.welvono.fsci.view.view.ClassicCallDataProvider;
import com.welvono.fsci.view.view.ViewReflector;
import com.welvono.themekernel.DataProvider;
import com.welvono.themekernel.generic.DataProviderWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** A plug-in theme on the call screen (CallViewFactory → LazyThemeViewBuilder → PluginViewFactory → SliderTheme). */
@RunWith(RobolectricTestRunner.class)
public class PluginThemeTest {
	private static final String PACKAGE = "com.renvalix.fsci";
	private static final String SLIDER = "com.welvono.fsci.themes.slider.SliderThemeActivity";

	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
	}

	private String shown(String id) {
		TextView v = (TextView) phone.findView(id);
		return v == null ? null : v.getText().toString();
	}

	private boolean answerKeyPressed() {
		for (Intent i : shadowOf(phone.app).getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sliderThemeShowsTheCallerAndTheLeftTabAnswers() {
		prefs.edit().putString("pTheme", PACKAGE).putString("pThemeName", SLIDER).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");

		assertTrue(phone.findView("slider") instanceof SliderSurfaceView);
		assertEquals("Alice Martin", shown("name"));
		assertEquals("5551234", shown("phone"));
		assertNull(phone.findView("Answer"));

		assertTrue(phone.drag("slider", "right"));
		assertTrue(answerKeyPressed());
		assertNotNull(phone.topOverlay());
	}

	@Test
	public void rightTabEndsTheCall() {
		prefs.edit().putString("pTheme", PACKAGE).putString("pThemeName", SLIDER).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");

		phone.drag("slider", "left");
		assertFalse(answerKeyPressed());
		assertNull(phone.topOverlay());
	}

	@Test
	public void aContactsOwnThemeWinsOverTheDefaultCard() {
		prefs.edit().putString("cont_alicemartin_pContactTheme", PACKAGE).putString("cont_alicemartin_pContactThemeName", SLIDER).commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.findView("slider"));
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertNull(phone.findView("slider"));
		assertNotNull(phone.findView("Answer"));
	}

	@Test
	public void aThemeThatFailsToLoadFallsBackToTheClassicCard() {
		prefs.edit().putString("pTheme", "com.example.gone").putString("pThemeName", "com.example.gone.GoneActivity").commit();
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");

		assertNull(phone.findView("slider"));
		assertEquals("Alice Martin", shown("Alice Martin"));
		assertNotNull(phone.findView("Answer"));
	}

	@Test
	public void factoryLoadsTheClassNamedAfterTheActivityElseThePackagesThemeClass() {
		ViewReflector slider = PluginViewFactory.createPluginView(phone.app, new ThemeInfo2(PACKAGE, SLIDER), null, null);
		assertNotNull(slider);
		Intent settings = slider.getSettingsIntent(phone.app);
		assertEquals(PreferencesDesign.class.getName(), settings.getComponent().getClassName());

		// no class com.welvono.fsci.themes.slider.SliderTheme2 and no com.renvalix.fsci.Theme
		assertNull(PluginViewFactory.createPluginView(phone.app, new ThemeInfo2(PACKAGE, SLIDER.replace("Activity", "2Activity")), null, null));
		assertNull(PluginViewFactory.createPluginView(phone.app, new ThemeInfo2("com.example.gone", "com.example.gone.GoneActivity"), null, null));
	}

	@Test
	public void flagsAThemeReadsFollowTheDataProviderKeys() throws Exception {
		CallEventDetail cd = new CallEventDetail();
		cd.setNumber("5551234");
		cd.setOnSpeaker(true);
		DataProviderWrapper dp = new DataProviderWrapper(new ClassicCallDataProvider(phone.app, cd));

		assertTrue(dp.getBoolean(DataProvider.BOOLEAN_IS_SPEAKER_ON));
		assertFalse(dp.getBoolean(DataProvider.BOOLEAN_IS_MUTE_ON));
		cd.setOnSpeaker(false);
		cd.setMuted(true);
		assertFalse(dp.getBoolean(DataProvider.BOOLEAN_IS_SPEAKER_ON));
		assertTrue(dp.getBoolean(DataProvider.BOOLEAN_IS_MUTE_ON));

		java.util.ArrayList<Group> groups = new java.util.ArrayList<Group>();
		groups.add(Group.getUnknownContact(phone.app));
		cd.setGroups(groups);
		assertTrue(dp.getBoolean(DataProvider.BOOLEAN_IS_UNKNOWN));
		assertFalse(dp.getBoolean(DataProvider.BOOLEAN_IS_CALLER_WITHOUT_PHOTO));
		groups.set(0, Group.getPicturelessContact(phone.app));
		assertFalse(dp.getBoolean(DataProvider.BOOLEAN_IS_UNKNOWN));
		assertTrue(dp.getBoolean(DataProvider.BOOLEAN_IS_CALLER_WITHOUT_PHOTO));
	}
}
