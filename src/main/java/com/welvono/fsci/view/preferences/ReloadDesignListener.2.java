/*
 * Asks PreferencesDesign to run its font selection when its preference is clicked, then reports
 * the click as handled.
 */
package com.welvono.fsci.view.preferences;

import android.preference.Preference;

class ReloadDesignListener implements Preference.OnPreferenceClickListener {
    final PreferencesDesign design;

    ReloadDesignListener( PreferencesDesign design ) {
	this.design = design;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        design.onSelectFont();
        return true;
        
    }

}
