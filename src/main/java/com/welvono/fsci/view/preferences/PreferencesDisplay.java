/*
 * Shows the display preference screen from XML, attaching no listeners; the preference framework
 * saves its values.
 */
package com.welvono.fsci.view.preferences;

import android.os.Bundle;

import com.welvono.fsci.R;

public class PreferencesDisplay extends PreferencesBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_display);
	}

}
