/*
 * Preference screen that loads the display settings XML into the shared preference frame.
 */
package com.welvono.kernel.ui.preferences;

import android.os.Bundle;

public class PreferencesDisplay extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_display);
	}
}
