/*
 * Clears the design settings through DesignStyler, then finishes the current PreferencesDesign and
 * starts a new one. The screen is rebuilt from the cleared values instead of keeping the ones it
 * loaded earlier.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.welvono.fsci.controller.service.DesignStyler;

class RestartDesignListener implements Preference.OnPreferenceClickListener {
    final PreferencesDesign design;

    RestartDesignListener( PreferencesDesign design ) {
	this.design = design;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
    	DesignStyler.getInstance(design).clearDesignPreferences();

    	design.finish();
    	Intent intent = new Intent(design.getApplicationContext(), PreferencesDesign.class);
    	design.startActivity(intent);
        return true;
    }

}
