/*
 * Preference screen that loads the usage settings XML into the shared preference frame.
 */
package com.welvono.kernel.ui.preferences;

import android.os.Bundle;

public class PreferencesUsage extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_usage);
	}
}
