/*
 * Opens the font choice dialog of PreferencesDesign when the design screen's font preference is
 * clicked, and marks the click handled.
 */
package com.welvono.fsci.view.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class ReloadDesignListener implements OnPreferenceClickListener {
	final PreferencesDesign design;
	
	
	ReloadDesignListener(final PreferencesDesign design) {
		this.design = design;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		design.onSelectFont();
		return true;
	}
}
