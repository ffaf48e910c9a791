/*
 * Lets the user edit the three text lines shown for each call and SMS event. Each of four
 * preferences launches ScreenTextEditor with a title and the current lines read from
 * StringService, and uses a distinct request code to name the event. When the editor returns
 * RESULT_OK, onActivityResult maps that request code back to a key prefix and writes the returned
 * lines into the default shared preferences.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.StringService;

public class PreferencesCannedMessages extends PreferencesActivity {

	/**
	 * Request codes: each names the event whose lines are being edited and picks the preference
	 * keys written on return, so the values must stay distinct.
	 */
	protected static final int RESULT_INCOMING_CALL = 0;
    protected static final int RESULT_OUTGOING_CALL = 1;
    protected static final int RESULT_INCOMING_MAIL = 2;
    protected static final int RESULT_INCOMING_SMS  = 3;
    protected static final int RESULT_MISSED_CALL   = 4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   
		super.onCreate(savedInstanceState);
		// Listeners are attached only after the XML is inflated, and each lookup is null-checked
		// so a key missing from the XML just skips its listener.
		addPreferencesFromResource(R.xml.preferences_string);
		
		Preference p = findPreference("stringIncomingCall");
		if (p != null) {
			p.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
			        Intent intent = new Intent(PreferencesCannedMessages.this, ScreenTextEditor.class);
			        // L1 to L3 carry the current lines into the editor; onActivityResult reads the
			        // same three keys back from its result.
			        intent.putExtra("TITLE",getString(R.string.previewIncomingCall));
			        intent.putExtra("L1", StringService.getInstance(PreferencesCannedMessages.this).getIncomingCallLigne1());
			        intent.putExtra("L2", StringService.getInstance(PreferencesCannedMessages.this).getIncomingCallLigne2());
			        intent.putExtra("L3", StringService.getInstance(PreferencesCannedMessages.this).getIncomingCallLigne3());
			        // Request code 0 routes the result to the stringIncomingCallLigne1 to 3 keys.
			        startActivityForResult(intent, RESULT_INCOMING_CALL);
					return true;
				}
			});
		}

		// Same pattern as above, with the outgoing-call lines and request code 1.
		p = findPreference("stringOutgoingCall");
		if (p != null) {
			p.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
			        Intent intent = new Intent(PreferencesCannedMessages.this, ScreenTextEditor.class);
			        intent.putExtra("TITLE",getString(R.string.previewOutgoingCall));
			        intent.putExtra("L1", StringService.getInstance(PreferencesCannedMessages.this).getOutgoingCallLigne1());
			        intent.putExtra("L2", StringService.getInstance(PreferencesCannedMessages.this).getOutgoingCallLigne2());
			        intent.putExtra("L3", StringService.getInstance(PreferencesCannedMessages.this).getOutgoingCallLigne3());
			        startActivityForResult(intent, RESULT_OUTGOING_CALL);
					return true;
				}
			});
		}

		p = findPreference("stringMissedCall");
		if (p != null) {
			p.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
			        Intent intent = new Intent(PreferencesCannedMessages.this, ScreenTextEditor.class);
			        intent.putExtra("TITLE",getString(R.string.previewMissedCall));
			        intent.putExtra("L1", StringService.getInstance(PreferencesCannedMessages.this).getMissedCallLigne1());
			        intent.putExtra("L2", StringService.getInstance(PreferencesCannedMessages.this).getMissedCallLigne2());
			        intent.putExtra("L3", StringService.getInstance(PreferencesCannedMessages.this).getMissedCallLigne3());
			        // For example, code 4 returns to the RESULT_MISSED_CALL case, which writes the
			        // edited lines to stringMissedCallLigne1 to 3.
			        startActivityForResult(intent, RESULT_MISSED_CALL);
					return true;
				}
			});
		}
		
		// SMS lines come back with code 3 and are stored under the stringIncomingSmsLigne keys.
		p = findPreference("stringIncomingSms");
		if (p != null) {
			p.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
			        Intent intent = new Intent(PreferencesCannedMessages.this, ScreenTextEditor.class);
			        intent.putExtra("TITLE",getString(R.string.previewIncomingSMS));
			        intent.putExtra("L1", StringService.getInstance(PreferencesCannedMessages.this).getIncomingSMSLigne1());
			        intent.putExtra("L2", StringService.getInstance(PreferencesCannedMessages.this).getIncomingSMSLigne2());
			        intent.putExtra("L3", StringService.getInstance(PreferencesCannedMessages.this).getIncomingSMSLigne3());
			        startActivityForResult(intent, RESULT_INCOMING_SMS);
					return true;
				}
			});
		}		
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancelled editor, leaves the stored lines unchanged.
		if (resultCode == Activity.RESULT_OK) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// The returned lines are read before the switch because each case writes the same
			// three values under different keys.
			Bundle bundle = data.getExtras();
			Editor ed = sp.edit();
			String L1 = bundle.getString("L1");
			String L2 = bundle.getString("L2");
			String L3 = bundle.getString("L3");
			// A request code matching no case leaves the editor empty, so the commit below writes
			// nothing.
			switch (requestCode) {
				case RESULT_OUTGOING_CALL:
					ed.putString("stringOutgoingCallLigne1", L1);
					ed.putString("stringOutgoingCallLigne2", L2);
					ed.putString("stringOutgoingCallLigne3", L3);
					break;
				case RESULT_INCOMING_CALL:
					ed.putString("stringIncomingCallLigne1", L1);
					ed.putString("stringIncomingCallLigne2", L2);
					ed.putString("stringIncomingCallLigne3", L3);
					break;
				case RESULT_INCOMING_MAIL:
					ed.putString("stringIncomingMailLigne1", L1);
					ed.putString("stringIncomingMailLigne2", L2);
					ed.putString("stringIncomingMailLigne3", L3);
					break;
				case RESULT_MISSED_CALL:
					ed.putString("stringMissedCallLigne1", L1);
					ed.putString("stringMissedCallLigne2", L2);
					ed.putString("stringMissedCallLigne3", L3);
					break;
				case RESULT_INCOMING_SMS:
					ed.putString("stringIncomingSmsLigne1", L1);
					ed.putString("stringIncomingSmsLigne2", L2);
					ed.putString("stringIncomingSmsLigne3", L3);
					break;
			}

			// The commit applies all three lines of one event together in a single write.
			ed.commit();

		}
	}	
}
