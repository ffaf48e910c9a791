/*
 * Shows the design preference screen and gives the designPreview and designReset entries click
 * listeners built with this activity. An entry missing from the XML just gets no listener.
 */
package com.welvono.kernel.ui.preferences;

import android.os.Bundle;
import android.preference.Preference;

public class PreferencesDesign extends PreferencesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences_design);

		Preference prefDesignPreview = findPreference("designPreview");
		if (prefDesignPreview != null) {
			prefDesignPreview
					.setOnPreferenceClickListener(new DesignPreviewClickListener(
							this));
		}

		Preference prefDesignReset = findPreference("designReset");
		if (prefDesignReset != null) {
			prefDesignReset
					.setOnPreferenceClickListener(new DesignResetClickListener(
							this));
		}
	}
}
