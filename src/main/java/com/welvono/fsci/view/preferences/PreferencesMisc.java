/*
 * Shows the miscellaneous settings screen by loading R.xml.preferences_misc into the shared
 * preferences base activity.
 */
package com.welvono.fsci.view.preferences;

import android.os.Bundle;

import com.welvono.fsci.R;

public class PreferencesMisc extends PreferencesBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences_misc);
	}
}
