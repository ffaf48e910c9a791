package com.welvono.fsci.view.main.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.themes.slider.SliderSurfaceView;
import com.welvono.fsci.view.preferences.PreferencesDesign;
import com.welvono.fsci.view.preferences.PreferencesMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The theme list (installed themes found through the manifest, the default theme, the online catalogue). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ThemeListTest {
	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.launch(new Intent(phone.app, ThemeListActivity.class));
		phone.settle();
	}

	@Test
	public void listsTheDefaultThemeTheSliderFoundThroughTheManifestAndTheOnlineCatalogue() {
		assertNotNull(phone.findView("Installed themes"));
		assertNotNull(phone.findView("Default theme"));
		assertNotNull(phone.findView("Slider"));
		assertNotNull(phone.findView("Available themes"));
		assertNotNull(phone.findView("Aquarium"));
		assertNotNull(phone.findView("Sunset"));
	}

	@Test
	public void pickingATheme_setsItAsTheDefault() {
		phone.tap("Slider", false);
		phone.tap("Use this theme", false);
		assertEquals("com.renvalix.fsci", prefs.getString("pTheme", null));
		assertEquals("com.welvono.fsci.themes.slider.SliderThemeActivity", prefs.getString("pThemeName", null));
		assertEquals("Theme Slider chosen", ShadowToast.getTextOfLatestToast());

		phone.tap("Default theme", false);
		phone.tap("Use this theme", false);
		assertNull(prefs.getString("pTheme", null));
		assertEquals("", prefs.getString("pThemeName", null));
	}

	@Test
	public void previewShowsTheThemeOnATestCall() {
		phone.tap("Slider", false);
		phone.tap("Preview", false);
		phone.tap("Incoming call", false);
		assertTrue(phone.findView("slider") instanceof SliderSurfaceView);
		assertEquals("123456789", String.valueOf(((TextView) phone.findView("phone")).getText()));
	}

	@Test
	public void settingsOpenTheThemesOwnScreen_theDefaultThemesOpenTheSettings() {
		phone.tap("Slider", false);
		phone.tap("Theme settings", false);
		Activity front = phone.front();
		assertTrue(front instanceof PreferencesDesign);

		phone.back();
		phone.tap("Default theme", false);
		phone.tap("Theme settings", false);
		assertTrue(phone.front() instanceof PreferencesMain);
	}

	@Test
	public void anOnlineThemeOpensTheStore() {
		phone.tap("Aquarium", false);
		Intent store = phone.startedOutside.get(phone.startedOutside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id=com.example.fsci.theme.aquarium"));
	}

	@Test
	public void aThemeWhoseLabelIsStyledTextIsListed() {
		phone.back();
		// a theme labelled by a styled string resource ("<b>NEW: </b>"), as a theme package may be
		int styled = phone.app.getResources().getIdentifier("perms_new_perm_prefix", "string", "android");
		assertTrue(phone.app.getResources().getText(styled) instanceof Spanned);
		ComponentName theme = new ComponentName(phone.app.getPackageName(), "com.example.fsci.theme.StyledTheme");
		ActivityInfo info = shadowOf(phone.app.getPackageManager()).addActivityIfNotPresent(theme);
		info.labelRes = styled;
		shadowOf(phone.app.getPackageManager()).addOrUpdateActivity(info);
		shadowOf(phone.app.getPackageManager()).addIntentFilterForActivity(theme, new IntentFilter("com.welvono.fsci.theme"));
		phone.launch(new Intent(phone.app, ThemeListActivity.class));
		phone.settle();
		assertNotNull(phone.findView("NEW:"));
		assertNotNull(phone.findView("Slider"));
	}

	@Test
	public void aCatalogueThatCannotBeLoadedLeavesTheInstalledThemes() {
		phone.back();
		// the catalogue server answers no theme list (404)
		System.setProperty("standin.www.themes.example", Phone.webServer() + "/missing");
		phone.launch(new Intent(phone.app, ThemeListActivity.class));
		phone.settle();
		assertEquals("The theme list could not be loaded", ShadowToast.getTextOfLatestToast());
		assertNotNull(phone.findView("Slider"));
		assertNull(phone.findView("Available themes"));
	}
}
