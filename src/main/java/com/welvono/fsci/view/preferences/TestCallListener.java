/*
 * Shows an incoming-call screen through CallController so the user can preview the current design
 * settings.
 */
package com.welvono.fsci.view.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.welvono.fsci.controller.service.CallController;

class TestCallListener implements OnPreferenceClickListener {
	final PreferencesDesign design;
	
	
	TestCallListener(final PreferencesDesign design) {
		this.design = design;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The same fixed arguments are passed on every click.
		CallController.getInstance(design).showIncomingCall("123456789", false, null, true, null);						
		return true;
	}
}
