/*
 * Opens PolicyActivity when the preference it is attached to in PreferencesFacebook is clicked,
 * starting it from that activity.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.welvono.fsci.view.intro.PolicyActivity;

class PolicyClickListener implements OnPreferenceClickListener {
	final PreferencesFacebook preferences;
	
	
	PolicyClickListener(final PreferencesFacebook preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	Intent intent = new Intent(preferences.getApplicationContext(), PolicyActivity.class);
    	preferences.startActivity(intent);		
		// True tells the preference framework the click was handled.
		return true;
	}
}
