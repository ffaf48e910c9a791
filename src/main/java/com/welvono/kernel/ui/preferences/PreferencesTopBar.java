/*
 * Preference screen that loads the top bar settings XML into the shared preference frame.
 */
package com.welvono.kernel.ui.preferences;

import android.os.Bundle;

public class PreferencesTopBar extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_topbar);
	}
}
