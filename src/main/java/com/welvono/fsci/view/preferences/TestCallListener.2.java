/*
 * Shows an incoming-call screen through CallController when its design preference is clicked, so
 * the current design can be seen. It uses a fixed number and fixed arguments.
 */
package com.welvono.fsci.view.preferences;

import android.preference.Preference;

import com.welvono.fsci.controller.service.CallController;

class TestCallListener implements Preference.OnPreferenceClickListener {
    final PreferencesDesign design;

    TestCallListener( PreferencesDesign design ) {
	this.design = design;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
    	CallController.getInstance(design).showIncomingCall("123456789", false, null, true, null );
        return true;
    }

}
