/*
 * Resets the design screen: clears the stored design preferences, then replaces the running
 * PreferencesDesign with a fresh one.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.welvono.fsci.controller.service.DesignStyler;

class RestartDesignListener implements OnPreferenceClickListener {
	final PreferencesDesign design;
	
	
	RestartDesignListener(final PreferencesDesign design) {
		this.design = design;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		DesignStyler.getInstance(design).clearDesignPreferences();
    	// Relaunching makes the new screen inflate its preferences again, so it shows the cleared
    	// values rather than stale ones.
    	design.finish();
    	Intent intent = new Intent(design.getApplicationContext(), PreferencesDesign.class);
    	design.startActivity(intent);		
		return true;
	}
}
