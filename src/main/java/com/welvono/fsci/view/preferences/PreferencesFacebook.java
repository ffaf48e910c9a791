/*
 * Shows the Facebook preference screen; its fbPolicy entry opens the policy page via
 * PolicyClickListener.
 */
package com.welvono.fsci.view.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.welvono.fsci.R;

public class PreferencesFacebook extends PreferencesBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_facebook);

		Preference removePolicyPreference = findPreference("fbPolicy");		
		// This lookup is not null-checked, so the XML must define fbPolicy.
		removePolicyPreference.setOnPreferenceClickListener(new PolicyClickListener(this));
	}
}
