package com.welvono.fsci.view.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.storage.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/** Design settings: font choice (device, Roboto, a custom .ttf from the file picker), reset, preview call. */
@RunWith(RobolectricTestRunner.class)
public class DesignSettingsTest {
	private Phone phone;
	private SharedPreferences prefs;
	private Activity design;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
		design = phone.launch(new Intent(phone.app, PreferencesDesign.class));
	}

	private void chooseFont(int item) {
		phone.item("Font");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void robotoChosenInTheScreenIsTheCallScreensFont() {
		chooseFont(1);
		phone.settle();
		assertEquals("@FONT_ROBOTO", prefs.getString("pDesignFont", null));
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		TextView name = (TextView) phone.findView("Alice Martin");
		assertNotEquals(Typeface.DEFAULT, name.getTypeface());

		chooseFontAgainOnDesign(0);
		assertEquals("@FONT_DEVICE", prefs.getString("pDesignFont", null));
	}

	private void chooseFontAgainOnDesign(int item) {
		phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		design = phone.launch(new Intent(phone.app, PreferencesDesign.class));
		chooseFont(item);
		phone.settle();
	}

	@Test
	public void customFontIsPickedAsATtfFileInTheDataFolderAndStoredAsItsPath() throws Exception {
		File font = new File(AppUtils.getDataDirectory(phone.app), "MyFont.ttf");
		Files.copy(new File("src/main/assets/Roboto-Light.ttf").toPath(), font.toPath());
		new File(AppUtils.getDataDirectory(phone.app), "notes.txt").createNewFile();

		chooseFont(2);
		Intent pick = shadowOf(design).peekNextStartedActivityForResult().intent;
		assertEquals(".ttf", pick.getStringArrayListExtra("accepted_file_extensions").get(0));
		phone.settle();
		assertEquals("FilePickerActivity", phone.front().getClass().getSimpleName());
		assertNull(phone.findView("notes.txt"));

		phone.item("MyFont.ttf");
		assertTrue(phone.front() instanceof PreferencesDesign);
		assertEquals(font.getPath(), prefs.getString("pDesignFont", null));
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.findView("Alice Martin"));
	}

	@Test
	public void resetClearsTheDesignSettingsAndReopensTheScreen() {
		prefs.edit().putInt("designTitleTextSize", 14).putString("designAnimation", "3").putBoolean("pLoopVideo", false).commit();
		phone.item("Reset the design");

		assertFalse(prefs.contains("designTitleTextSize"));
		assertEquals("0", prefs.getString("designAnimation", "0"));
		assertFalse(prefs.getBoolean("pLoopVideo", true));
		assertTrue(phone.front() instanceof PreferencesDesign);
		assertNotEquals(design, phone.front());
	}

	@Test
	public void previewShowsTheCallScreenForTheSampleNumber() {
		phone.item("Preview a call");
		assertNotNull(phone.findView("123456789"));
	}
}
