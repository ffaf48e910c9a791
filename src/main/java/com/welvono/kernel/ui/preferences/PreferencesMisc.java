/*
 * Loads the miscellaneous preference screen and attaches a LandscapePolicyClickListener, built
 * with this activity, to the landscapePolicy entry.
 */
package com.welvono.kernel.ui.preferences;

import android.os.Bundle;
import android.preference.Preference;

public class PreferencesMisc extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_misc);
		
		Preference pref = findPreference("landscapePolicy");
		pref.setOnPreferenceClickListener(new LandscapePolicyClickListener(this));
	}
}
