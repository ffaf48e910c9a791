/*
 * Preference screen that loads the Facebook settings XML into the shared preference frame.
 */
package com.welvono.kernel.ui.preferences;

import android.os.Bundle;

public class PreferencesFacebook extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_facebook);
	}
}
