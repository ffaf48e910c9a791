/*
 * Preference screen for the three-line texts tied to incoming, outgoing and missed calls, incoming
 * SMS and incoming mail. Each of the five entries gets a click listener built with this activity.
 * onActivityResult takes lines L1 to L3 from the returned extras and writes them to the default
 * SharedPreferences under a key group chosen by the request code. For that reason the request code
 * each listener launches with must match the case for its own entry.
 */
package com.welvono.kernel.ui.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

public class PreferencesString extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences_string);

		Preference prefIncomingCall = findPreference("stringIncomingCall");
		if (prefIncomingCall != null) {
			prefIncomingCall
					.setOnPreferenceClickListener(new IncomingCallClickListener(
							this));
		}

		Preference prefOutgoingCall = findPreference("stringOutgoingCall");
		if (prefOutgoingCall != null) {
			prefOutgoingCall
					.setOnPreferenceClickListener(new OutgoingCallClickListener(
							this));
		}

		Preference prefMissedCall = findPreference("stringMissedCall");
		if (prefMissedCall != null) {
			prefMissedCall
					.setOnPreferenceClickListener(new MissedCallClickListener(
							this));
		}

		Preference prefIncomingSms = findPreference("stringIncomingSms");
		if (prefIncomingSms != null) {
			prefIncomingSms
					.setOnPreferenceClickListener(new IncomingSmsClickListener(
							this));
		}

		Preference prefIncomingMail = findPreference("stringIncomingMail");
		if (prefIncomingMail != null) {
			prefIncomingMail
					.setOnPreferenceClickListener(new IncomingMailClickListener(
							this));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Ignore results other than OK
		if (resultCode != RESULT_OK) return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle bundle = data.getExtras();

		SharedPreferences.Editor editor = prefs.edit();

		String line1 = bundle.getString("L1");
		String line2 = bundle.getString("L2");
		String line3 = bundle.getString("L3");
		// The cases do not follow entry order: 2 writes the mail keys, 3 the SMS keys and 4 the
		// missed-call keys. For example, a result with request code 3 stores L1 under
		// stringIncomingSmsLigne1.
		switch (requestCode) {
		case 0:
			editor.putString("stringIncomingCallLigne1", line1);
			editor.putString("stringIncomingCallLigne2", line2);
			editor.putString("stringIncomingCallLigne3", line3);
			break;
		case 1:
			editor.putString("stringOutgoingCallLigne1", line1);
			editor.putString("stringOutgoingCallLigne2", line2);
			editor.putString("stringOutgoingCallLigne3", line3);
			break;
		case 4:
			editor.putString("stringMissedCallLigne1", line1);
			editor.putString("stringMissedCallLigne2", line2);
			editor.putString("stringMissedCallLigne3", line3);
			break;
		case 3:
			editor.putString("stringIncomingSmsLigne1", line1);
			editor.putString("stringIncomingSmsLigne2", line2);
			editor.putString("stringIncomingSmsLigne3", line3);
			break;
		case 2:
			editor.putString("stringIncomingMailLigne1", line1);
			editor.putString("stringIncomingMailLigne2", line2);
			editor.putString("stringIncomingMailLigne3", line3);
			break;
		}
		// commit writes synchronously. If the request code matched no case, the editor holds no
		// changes.
		editor.commit();
	}
}
