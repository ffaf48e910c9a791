/*
 * Refreshes the app notification through NotificationService when its preference is clicked,
 * passing the usage screen as the context. Returning true marks the click as handled.
 */
package com.welvono.fsci.view.preferences;

import android.preference.Preference;

import com.welvono.fsci.controller.service.NotificationService;

class NotificationUpdateListener implements Preference.OnPreferenceClickListener {

	final PreferencesUsage			usage;

	NotificationUpdateListener(PreferencesUsage usage) {
		this.usage = usage;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		NotificationService.updateNotification(usage);
		return true;
	}

}
