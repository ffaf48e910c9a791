/*
 * Lets the user edit the three text lines shown for each kind of screen event. Each of four
 * preference rows opens ScreenTextEditor with a title and lines L1 to L3 taken from
 * CallTextManager, using a request code that identifies the event. onActivityResult reads the
 * edited L1 to L3 back and stores them in the default SharedPreferences under keys chosen by that
 * code. The request codes in onCreate and the cases in onActivityResult must stay in step, or the
 * text is saved under the wrong event.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.CallTextManager;

public class PreferencesString extends PreferencesBaseActivity {

    /**
     * Only RESULT_OK results are stored, so a cancelled editor leaves the saved text untouched.
     * data and its extras are used without a null check, so the editor must return both when it
     * reports success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            Bundle extras = data.getExtras();
            SharedPreferences.Editor editor = settings.edit();

            // A missing extra comes back as null and is written as null, which SharedPreferences
            // treats as removing that key.
            String l1 = extras.getString("L1");
            String l2 = extras.getString("L2");
            String l3 = extras.getString("L3");

            // Codes: 0 incoming call, 1 outgoing call, 2 incoming mail, 3 incoming SMS, 4 missed
            // call. Any other code stores nothing, though the empty edit is still committed.
            switch (requestCode)
            {
                case 0:
                    editor.putString("stringIncomingCallLigne1", l1);
                    editor.putString("stringIncomingCallLigne2", l2);
                    editor.putString("stringIncomingCallLigne3", l3);
                    break;
                case 1:
                    editor.putString("stringOutgoingCallLigne1", l1);
                    editor.putString("stringOutgoingCallLigne2", l2);
                    editor.putString("stringOutgoingCallLigne3", l3);
                    break;
                case 2:
                    editor.putString("stringIncomingMailLigne1", l1);
                    editor.putString("stringIncomingMailLigne2", l2);
                    editor.putString("stringIncomingMailLigne3", l3);
                    break;
                case 3:
                    editor.putString("stringIncomingSmsLigne1", l1);
                    editor.putString("stringIncomingSmsLigne2", l2);
                    editor.putString("stringIncomingSmsLigne3", l3);
                    break;
                case 4:
                    editor.putString("stringMissedCallLigne1", l1);
                    editor.putString("stringMissedCallLigne2", l2);
                    editor.putString("stringMissedCallLigne3", l3);
                    break;
            }
            // commit writes synchronously, so the lines are saved before this method returns.
            editor.commit();
        }

    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads the string preferences layout, then attaches a listener to each known row. A row
		// missing from the XML is skipped by its null check.
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences_string);

        Preference pref = (Preference) findPreference("stringIncomingCall");
        if (pref != null)
        {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(PreferencesString.this, ScreenTextEditor.class);
                    intent.putExtra("TITLE", getString(R.string.previewIncomingCall));
                    // The current values come from CallTextManager, so the editor opens showing what
                    // is displayed today.
                    intent.putExtra("L1", CallTextManager.getInstance(PreferencesString.this).getIncomingCallLine1Default());
                    intent.putExtra("L2", CallTextManager.getInstance(PreferencesString.this).getIncomingCallLine2Default());
                    intent.putExtra("L3", CallTextManager.getInstance(PreferencesString.this).getIncomingCallLine3Default());
                    // Request code 0 sends the result to the incoming-call keys. Returning true
                    // marks the click as handled.
                    startActivityForResult(intent, 0);
                    return true;
                }
            });
        }

        // Outgoing call uses request code 1.
        pref = (Preference) findPreference("stringOutgoingCall");
        if (pref != null)
        {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(PreferencesString.this, ScreenTextEditor.class);
                    intent.putExtra("TITLE", getString(R.string.previewOutgoingCall));
                    intent.putExtra("L1", CallTextManager.getInstance(PreferencesString.this).getOutgoingCallLine1Default());
                    intent.putExtra("L2", CallTextManager.getInstance(PreferencesString.this).getOutgoingCallLine2Default());
                    intent.putExtra("L3", CallTextManager.getInstance(PreferencesString.this).getOutgoingCallLine3Default());
                    startActivityForResult(intent, 1);
                    return true;
                }
            });
        }

        // Incoming SMS uses request code 3, which matches the stringIncomingSms keys in
        // onActivityResult.
        pref = (Preference) findPreference("stringIncomingSms");
        if (pref != null)
        {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(PreferencesString.this, ScreenTextEditor.class);
                    intent.putExtra("TITLE", getString(R.string.previewIncomingSMS));
                    intent.putExtra("L1", CallTextManager.getInstance(PreferencesString.this).getIncomingSmsLine1Default());
                    intent.putExtra("L2", CallTextManager.getInstance(PreferencesString.this).getIncomingSmsLine2Default());
                    intent.putExtra("L3", CallTextManager.getInstance(PreferencesString.this).getIncomingSmsLine3Default());
                    startActivityForResult(intent, 3);
                    return true;
                }
            });
        }

        // Missed call uses request code 4.
        pref = (Preference) findPreference("stringMissedCall");
        if (pref != null)
        {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(PreferencesString.this, ScreenTextEditor.class);
                    intent.putExtra("TITLE", getString(R.string.previewMissedCall));
                    intent.putExtra("L1", CallTextManager.getInstance(PreferencesString.this).getMissedCallLine1Default());
                    intent.putExtra("L2", CallTextManager.getInstance(PreferencesString.this).getMissedCallLine2Default());
                    intent.putExtra("L3", CallTextManager.getInstance(PreferencesString.this).getMissedCallLine3Default());
                    startActivityForResult(intent, 4);
                    return true;
                }
            });
        }
	}
}
