/*
 * Opens PolicyActivity when its preference is tapped in the Facebook settings. The intent is built
 * on the application context but started from the activity, so no new-task flag is needed.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.welvono.fsci.view.intro.PolicyActivity;

class PolicyClickListener implements Preference.OnPreferenceClickListener {
	final PreferencesFacebook preferences;

	PolicyClickListener(PreferencesFacebook preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(preferences.getApplicationContext(), PolicyActivity.class);
		preferences.startActivity(intent);
		return true;
	}
}
