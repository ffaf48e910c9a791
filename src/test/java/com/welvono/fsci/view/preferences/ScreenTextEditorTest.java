package com.welvono.fsci.view.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

/** Screen-text settings: PreferencesString opens ScreenTextEditor with a screen's three lines and stores what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTextEditorTest {
	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		phone.addContact("Alice Martin", "5551234", null);
	}

	private String line(Activity editor, int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	/** Opens the editor from the row, changes the lines, then saves (or cancels) and returns to the strings screen. */
	private Activity edit(String row, String l1, String l3, String button) {
		phone.launch(new Intent(phone.app, PreferencesString.class));
		phone.item(row);
		Activity editor = phone.front();
		assertTrue(editor instanceof ScreenTextEditor);
		if (l1 != null) phone.type("stringLigne1", l1);
		if (l3 != null) phone.type("stringLigne3", l3);
		phone.tap(button, false);
		return editor;
	}

	@Test
	public void newIncomingCallLineShowsOnTheNextRingingCall() {
		edit("Incoming call", "%n calls you again", null, "save");

		assertEquals("%n calls you again", prefs.getString("stringIncomingCallLigne1", null));
		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNotNull(phone.findView("Alice Martin calls you again"));
	}

	@Test
	public void editorOpensWithTheCurrentLinesAndReturnsAllThree() {
		prefs.edit().putString("stringMissedCallLigne2", "from %p").commit();
		phone.launch(new Intent(phone.app, PreferencesString.class));
		phone.item("Missed calls");
		Activity editor = phone.front();
		assertEquals("Missed call", line(editor, com.welvono.fsci.R.id.stringLigne1));
		assertEquals("from %p", line(editor, com.welvono.fsci.R.id.stringLigne2));
		assertEquals("%d", line(editor, com.welvono.fsci.R.id.stringLigne3));

		phone.type("stringLigne1", "Missed: %n");
		phone.tap("save", false);
		assertTrue(phone.front() instanceof PreferencesString);
		Intent result = org.robolectric.Shadows.shadowOf(editor).getResultIntent();
		assertEquals("Missed: %n", result.getStringExtra("L1"));
		assertEquals("from %p", result.getStringExtra("L2"));
		assertEquals("%d", result.getStringExtra("L3"));
	}

	@Test
	public void eachRowStoresUnderItsOwnScreenKeys() {
		edit("Outgoing call", "Calling %n", null, "save");
		edit("Incoming SMS", "SMS from %n", null, "save");

		assertEquals("Calling %n", prefs.getString("stringOutgoingCallLigne1", null));
		assertEquals("%p", prefs.getString("stringOutgoingCallLigne2", null));
		assertEquals("SMS from %n", prefs.getString("stringIncomingSmsLigne1", null));
		assertNull(prefs.getString("stringIncomingCallLigne1", null));
		assertNull(prefs.getString("stringMissedCallLigne1", null));
	}

	@Test
	public void cancelKeepsTheStoredLines() {
		Activity editor = edit("Incoming call", "Someone", null, "cancel");

		assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(editor).getResultCode());
		assertNull(prefs.getString("stringIncomingCallLigne1", null));
	}
}
