/*
 * Calls ServiceLauncher.start with the usage activity as context when its preference is clicked.
 * Returning true marks the click as handled.
 */
package com.welvono.fsci.view.preferences;

import android.preference.Preference;

import com.welvono.fsci.controller.service.ServiceLauncher;

class UsageClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesUsage preferences;

    UsageClickListener(PreferencesUsage preferences) {
	this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
	ServiceLauncher.start(preferences);
	return true;
    }
}
